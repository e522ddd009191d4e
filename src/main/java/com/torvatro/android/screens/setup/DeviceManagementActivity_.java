/*
 * Creates an activity that only sets the device management title; no content view is set here.
 */
package com.torvatro.android.screens.setup;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvatro.android.astound.R;

/**
 * Device management: opens with its title.
 */
public class DeviceManagementActivity_ extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.DEVICE_MANAGEMENT_TITLE);
    }
}
