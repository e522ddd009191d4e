package com.torvatro.android.screens.setup;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvatro.android.astound.R;

/**
 * App assistance: opens with its title.
 */
public class AppAssistanceActivity_ extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.APP_ASSISTANCE);
    }
}
