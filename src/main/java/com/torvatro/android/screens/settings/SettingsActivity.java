package com.torvatro.android.screens.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.torvatro.android.astound.R;
import com.torvatro.android.screens.setup.streaming.StreamingSetupActivity_;

/**
 * Settings: the switches of the settings the app reads (streaming on a cellular network, closed
 * captions), under their headings. Goes on to streaming setup when asked to (isStartStreamingSetup).
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.SETTINGS);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
        if (savedInstanceState == null && getIntent().getBooleanExtra("isStartStreamingSetup", false)) {
            startActivity(new Intent(this, StreamingSetupActivity_.class));
        }
    }

    /**
     * The settings' rows, stored in the default shared preferences.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.settings_screen, rootKey);
        }
    }
}
