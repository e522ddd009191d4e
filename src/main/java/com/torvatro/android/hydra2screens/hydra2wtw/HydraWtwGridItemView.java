/*
 * Builds a grid card in code and fills it from the wtw_view_all_grid_item layout. inflateGridItem
 * constructs the view and then calls onFinishInflate itself. That call inflates the layout into
 * the card once and tells the view's notifier that child views can now be found through
 * internalFindViewById.
 */
package com.torvatro.android.hydra2screens.hydra2wtw;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.torvatro.android.astound.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Grid Item View.
 */

public final class HydraWtwGridItemView extends HydraWtwCardView implements HasViews {
    private boolean inflated = false;

    public HydraWtwGridItemView(Context context) {
        super(context);
        initViewNotifier();
    }

    /**
     * Field initializers run after the superclass constructor and before this constructor's body,
     * so this notifier already exists when initViewNotifier uses it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public static HydraWtwCardView inflateGridItem(final Context context) {
        final HydraWtwGridItemView view = new HydraWtwGridItemView(context);
        // The framework never calls onFinishInflate for a view made with new rather than inflated
        // from XML, so it is called here.
        view.onFinishInflate();
        return view;
    }

    private void initViewNotifier() {
        // The inner call makes this notifier the current one and returns the previous one. The
        // outer call puts that previous one back, so the process-wide notifier ends as it started.
        OnViewChangedNotifier.replaceNotifier(OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second call, from here or from the framework, from adding the layout's
        // children twice.
        if (!inflated) {
            inflated = true;
            FrameLayout.inflate(getContext(), R.layout.wtw_view_all_grid_item, this);
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
