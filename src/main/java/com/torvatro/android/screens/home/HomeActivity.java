/*
 * BaseActivity calls onContentReady once the layout is set; there the feed model is made, wrapped
 * in the grid adapter, attached to a vertical staggered grid and started. The activity is the
 * feed's listener: ready and empty reports redraw the grid, while an error only shows a long
 * toast. A tapped card comes back through onItemSelected and opens that item's content pane; the
 * menu opens Search, the shows on the device or Settings.
 */
package com.torvatro.android.screens.home;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatro.android.astound.R;
import com.torvatro.android.hydra2screens.hydra2wtw.HydraWtwGridAdapter;
import com.torvatro.android.screens.BaseActivity;
import com.torvatro.android.screens.ScreenNavigator;
import com.torvatro.android.screens.ScreenUtils;
import com.torvatro.android.utils.ToastUtils;
import com.torvatro.shared.common.ModelError;
import com.torvatro.uimodels.model.ListModel;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.uimodels.model.contentmodel.ExploreItemListener;
import com.torvatro.uimodels.model.explore.ExploreItem;
import com.torvatro.uimodels.model.mobile.hydrawtw.HydraWTWFeedModel;

/**
 * The home screen, where a signed-in user with a DVR lands: the service's "What to Watch" feed as
 * a grid of cards; a card opens its content pane. The options menu leads to Search, the shows on
 * device and Settings.
 */
public class HomeActivity extends BaseActivity implements ListModel.Listener, ExploreItemListener {
    private RecyclerView.Adapter<?> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity;
    }

    @Override
    protected void onContentReady() {
        setTitle(R.string.HOME);
        HydraWTWFeedModel feed = ModelLocator.createHydraWTWFeedModel();
        adapter = new HydraWtwGridAdapter(feed, this);
        RecyclerView grid = findViewById(R.id.home_grid);
        // The column count comes from a resource, so it can differ by resource configuration.
        grid.setLayoutManager(new StaggeredGridLayoutManager(getResources().getInteger(R.integer.home_grid_columns), StaggeredGridLayoutManager.VERTICAL));
        grid.setAdapter(adapter);
        // The listener is set before start(), so reports made once loading begins reach this
        // activity.
        feed.setListener(this);
        feed.start();
    }

    @Override
    public String getAnalyticsScreenName() {
        return getString(R.string.ANALYTICS_SCREEN_NAME_HOME);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.home_menu_search) {
            ScreenNavigator.goToSearch(this);
        } else if (id == R.id.home_menu_shows_on_device) {
            // false keeps Home open beneath the new screen, so Back returns here.
            ScreenNavigator.goToShowsOnDevice(this, false);
        } else if (id == R.id.home_menu_settings) {
            ScreenNavigator.goToSettings(this);
        } else {
            // Unknown ids go to the default handling and its result is returned; handled ids
            // return true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onItemSelected(ExploreItem current) {
        ScreenUtils.openExploreItem(this, current);
    }

    @Override
    public void onModelReady() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEmptyList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onModelError(ModelError error) {
        // The grid is left as it was; only the toast tells of the failure.
        ToastUtils.showToastById(this, R.string.HOME_FEED_ERROR, Toast.LENGTH_LONG);
    }
}
