package com.torvatro.android.service;

import android.content.Intent;

import com.torvatro.android.TivoApplication;

/**
 * Starts the app's services from anywhere in the app.
 */
public final class ServiceHelper {

    private ServiceHelper() {
    }

    public static void startService(Intent intent) {
        TivoApplication.getInstance().startService(intent);
    }
}
