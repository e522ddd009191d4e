/*
 * Binds the no-network layout to the parent class's fields and click handlers after the parent's
 * creation has run.
 */
package com.torvatro.android.screens.setup;

import android.os.Bundle;

import com.torvatro.android.astound.R;

/**
 * NoNetworkActivity with its layout and views bound.
 */
public final class NoNetworkActivity_ extends NoNetworkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_network_activity);
        messageText = findViewById(R.id.textNoNetworkMessage);
        showOnDeviceButton = findViewById(R.id.buttonShowsOnDevice);
        showOnDeviceButton.setOnClickListener(view -> onMyShowsClicked());
        findViewById(R.id.buttonRetry).setOnClickListener(view -> onRetryClicked());
        // Runs last, once the message text and button fields have been assigned.
        bindNoNetworkContent();
    }
}
