/*
 * Opens the shared web view screen with the app assistance title and the how-to page address.
 */
package com.torvatro.android.screens.setup;

import android.os.Bundle;

import com.torvatro.android.astound.R;
import com.torvatro.android.utils.ResourceUrlUtil;
import com.torvatro.android.widget.WebViewActivity_;

/**
 * App assistance: the web view showing the app's how-to page.
 */
public class AppAssistanceActivity_ extends WebViewActivity_ {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras go into the launching intent before super.onCreate, so they are in place when
        // the base class creates its screen.
        getIntent().putExtra("webViewTitle", getString(R.string.APP_ASSISTANCE))
                .putExtra("webViewUrl", ResourceUrlUtil.getUrl(this, ResourceUrlUtil.ResourceFlagName.APP_HOW_TO_URL));
        super.onCreate(savedInstanceState);
    }
}
