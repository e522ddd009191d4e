package com.torvatro.android;

import android.app.Service;

import com.torvatro.android.service.BackgroundService;

/**
 * The app's services.
 */
public final class ServiceConfig {
    /** The background service that takes the app's requests ("requestType" extra). */
    public static final Class<? extends Service> serviceClass = BackgroundService.class;

    private ServiceConfig() {
    }
}
