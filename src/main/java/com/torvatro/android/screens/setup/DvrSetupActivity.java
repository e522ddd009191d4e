package com.torvatro.android.screens.setup;

import android.os.Bundle;

import com.torvatro.android.astound.R;
import com.torvatro.android.widget.TivoTextView;

/**
 * DVR setup, shown after signing in to an account without a DVR: shop for one, see the compatible
 * ones, open the account's site, get app assistance or sign out.
 */
public class DvrSetupActivity extends SetupBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.DVR_SETUP_TITLE);
        setContentView(R.layout.dvr_setup_activity);
        ((TivoTextView) findViewById(R.id.textDvrSetupMessage)).setText(getString(R.string.DVR_SETUP_MSG, getString(R.string.app_name)));
        findViewById(R.id.buttonShopNow).setOnClickListener(view -> openShopNow());
        findViewById(R.id.buttonCompatibleDvrs).setOnClickListener(view -> openDvrCompatibilityList());
        findViewById(R.id.buttonMyAccount).setOnClickListener(view -> openMyAccount());
        findViewById(R.id.buttonAppAssistance).setOnClickListener(view -> openAppAssistance());
        findViewById(R.id.buttonSignOut).setOnClickListener(view -> signOutAndRestart());
    }

    @Override
    public String getScreenName() {
        return getString(R.string.ANALYTICS_SCREEN_NAME_DVR_SETUP);
    }
}
