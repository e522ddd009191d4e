package com.torvatro.android.screens.setup;

import com.torvatro.android.utils.TivoLogger;

/**
 * A setup screen: each screen view is logged under its analytics name.
 */
public abstract class SetupBaseActivity extends SetupActivity {

    public abstract String getScreenName();

    @Override
    protected void onResume() {
        super.onResume();
        TivoLogger.info("Analytics", "screen view: " + getScreenName());
    }
}
