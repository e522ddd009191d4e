package com.torvatro.android.screens.setup;

import android.os.Bundle;

import com.torvatro.android.astound.R;
import com.torvatro.android.widget.WebViewActivity_;

/**
 * Device registration: the web view showing the registration page of the "deviceRegistrationUrl" extra.
 */
public class DeviceRegistrationActivity_ extends WebViewActivity_ {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("webViewTitle", getString(R.string.DEVICE_REGISTRATION_TITLE))
                .putExtra("webViewUrl", getIntent().getStringExtra("deviceRegistrationUrl"));
        super.onCreate(savedInstanceState);
    }
}
