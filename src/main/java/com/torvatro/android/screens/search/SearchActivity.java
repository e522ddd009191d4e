package com.torvatro.android.screens.search;

import com.torvatro.android.astound.R;
import com.torvatro.android.screens.BaseActivity;
import com.torvatro.android.screens.ScreenUtils;
import com.torvatro.uimodels.model.contentmodel.ExploreItemListener;
import com.torvatro.uimodels.model.explore.ExploreItem;

/**
 * Hosts the search screens, starting at the search home; the text results and voice search open
 * in its place. A picked result opens in the content pane.
 */
public class SearchActivity extends BaseActivity implements ExploreItemListener {

    @Override
    protected int getLayoutId() {
        return R.layout.search_activity;
    }

    @Override
    protected void onContentReady() {
        // After a re-creation the fragment manager brings the shown screen back by itself.
        if (getSupportFragmentManager().findFragmentById(R.id.searchFragmentContainer) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.searchFragmentContainer, new SearchHomeViewFragment()).commit();
        }
    }

    @Override
    public String getAnalyticsScreenName() {
        return getString(R.string.ANALYTICS_SCREEN_NAME_SEARCH);
    }

    @Override
    public void onItemSelected(ExploreItem current) {
        ScreenUtils.openExploreItem(this, current);
    }
}
