package com.torvatro.android.screens.share;

import android.net.Uri;
import android.os.Bundle;

import com.torvatro.android.astound.R;
import com.torvatro.android.screens.BaseActivity;
import com.torvatro.android.screens.ScreenUtils;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.uimodels.model.contentmodel.ExploreItemListener;
import com.torvatro.uimodels.model.contentmodel.SocialShareConsumeModel;
import com.torvatro.uimodels.model.explore.ExploreItem;

/**
 * Activity for consuming the share content from a social channel.
 */
public class SocialMediaConsumeActivity extends BaseActivity implements ExploreItemListener {
    @Override
    public void onItemSelected(ExploreItem current) {
        ScreenUtils.openExploreItem(this, current);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.consume_activity;
    }

    /**
     * @see com.torvatro.android.screens.BaseActivity#onContentReady()
     */
    @Override
    protected void onContentReady() {
        // Nothing to do; the work is done in onCreate.
    }

    /**
     * @see com.torvatro.android.screens.BaseActivity#getAnalyticsScreenName()
     */
    @Override
    public String getAnalyticsScreenName() {
        return getString(R.string.ANALYTICS_SCREEN_NAME_SOCIAL_SHARE_CONSUME);
    }

    /**
     * Builds the consume model from the intent's data URI. Only the non-finishing path hands the
     * model this activity as its listener and starts it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SocialShareConsumeModel model;

        if (isFinishing()) {
            model = ModelLocator.createSocialShareConsumeModel(true, getIntent().getDataString());
        } else {
            // The intent may carry no URI. Null data then passes a null string to the model
            // instead of throwing, as getDataString does above.
            Uri data = getIntent().getData();
            String dataString = null;
            if (data != null) {
                dataString = data.toString();
            }
            model = ModelLocator.createSocialShareConsumeModel(false, dataString);
            model.setModelListener(this);
            model.start(dataString);
        }
    }
}
