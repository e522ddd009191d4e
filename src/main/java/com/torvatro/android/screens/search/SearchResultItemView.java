package com.torvatro.android.screens.search;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvatro.android.astound.R;

import unnamed.qg0;
import unnamed.rg0;
import unnamed.sg0;

public final class SearchResultItemView extends SearchResultItemBase implements qg0, rg0 {
    private final sg0 viewBinder = new sg0();
    /**
     * Guards against inflating the layout twice if onFinishInflate is called again.
     */
    private boolean inflated = false;

    public SearchResultItemView(Context context) {
        super(context);
        // Register for view binding
        injectViews();
    }

    public static SearchResultItemBase create(Context context) {
        SearchResultItemView searchResultItem = new SearchResultItemView(context);
        // The view is built in code, not from XML, so Android does not call onFinishInflate. This
        // call inflates the children.
        searchResultItem.onFinishInflate();
        return searchResultItem;
    }

    private void injectViews() {
        // Swap in this view's notifier while registering.
        sg0 old = sg0.a(viewBinder);
        sg0.a((rg0) this);
        // Reinstate the original binder
        sg0.a(old);
    }

    @Override
    public <T extends View> T a(int id) {
        // Searches this view's own children, which exist only after onFinishInflate has inflated
        // the layout.
        return (T) findViewById(id);
    }

    @Override
    public void a(qg0 root) {
        // These fields feed the bind methods in SearchResultItemBase and must be set before a row
        // is bound.
        titleView = root.a(R.id.titleTextView);
        subTitleView = root.a(R.id.subTitleTextView);
        imageView = root.a(R.id.imageView);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            RelativeLayout.inflate(getContext(), R.layout.search_result_item_view, this);
            // Runs right after inflation so the child lookups can find the views.
            viewBinder.a((qg0)this);
        }
        super.onFinishInflate();
    }
}
