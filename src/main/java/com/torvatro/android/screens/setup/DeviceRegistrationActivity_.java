package com.torvatro.android.screens.setup;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvatro.android.astound.R;

/**
 * Device registration: opens with its title.
 */
public class DeviceRegistrationActivity_ extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.DEVICE_REGISTRATION_TITLE);
    }
}
