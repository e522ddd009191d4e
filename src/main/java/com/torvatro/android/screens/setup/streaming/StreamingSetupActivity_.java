package com.torvatro.android.screens.setup.streaming;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvatro.android.astound.R;

/**
 * Streaming setup: opens with its title.
 */
public class StreamingSetupActivity_ extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.STREAMING_SETUP_TITLE);
    }
}
