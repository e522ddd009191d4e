package com.torvatro.android.screens;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvatro.android.utils.TivoLogger;

/**
 * An activity showing one layout. Each screen view is logged under its analytics name.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    /** Called once the layout is set. */
    protected abstract void onContentReady();

    public abstract String getAnalyticsScreenName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        onContentReady();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TivoLogger.info("Analytics", "screen view: " + getAnalyticsScreenName());
    }
}
