/*
 * Builds a search result row in code instead of from XML. The constructor registers the row with
 * its own notifier. create then calls onFinishInflate, which inflates the row layout into this
 * view and notifies, so onViewChanged fills the title, subtitle and image fields that the base
 * class binds. Until onFinishInflate runs, those fields stay null.
 */
package com.torvatro.android.screens.search;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvatro.android.astound.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchResultItemView extends SearchResultItemBase implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Ensures the inflate and notify steps run at most once, however often onFinishInflate is
     * called.
     */
    private boolean inflated = false;

    public SearchResultItemView(Context context) {
        super(context);
        // Register for view binding
        injectViews();
    }

    /**
     * The row is not inflated from XML here, so the framework would not call onFinishInflate on
     * its own. create calls it so the row arrives with its views bound.
     */
    public static SearchResultItemBase create(Context context) {
        SearchResultItemView searchResultItem = new SearchResultItemView(context);
        searchResultItem.onFinishInflate();
        return searchResultItem;
    }

    private void injectViews() {
        // Swap in this view's notifier while registering.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // The static register call goes to whichever notifier is current, so it must sit between
        // the two swaps to reach this row's notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reinstate the original notifier
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this view itself, because the row layout is inflated directly into it.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews root) {
        // If an id is missing from search_result_item_view, findViewById returns null and the
        // matching field stays null.
        titleView = root.internalFindViewById(R.id.titleTextView);
        subTitleView = root.internalFindViewById(R.id.subTitleTextView);
        imageView = root.internalFindViewById(R.id.imageView);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Passing this as the root attaches the layout's children to this RelativeLayout.
            RelativeLayout.inflate(getContext(), R.layout.search_result_item_view, this);
            onViewChangedNotifier.notifyViewChanged(this);
        }
        // The super call runs on every invocation, including repeats after the first inflate.
        super.onFinishInflate();
    }
}
