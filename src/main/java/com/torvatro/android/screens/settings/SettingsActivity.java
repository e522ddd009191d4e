package com.torvatro.android.screens.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvatro.android.astound.R;
import com.torvatro.android.screens.setup.streaming.StreamingSetupActivity_;

/**
 * Settings: opens with its title, and goes on to streaming setup when asked to
 * (isStartStreamingSetup).
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.SETTINGS);
        if (savedInstanceState == null && getIntent().getBooleanExtra("isStartStreamingSetup", false)) {
            startActivity(new Intent(this, StreamingSetupActivity_.class));
        }
    }
}
