/*
 * Reads the system airplane-mode setting; the class holds no state and cannot be instantiated.
 */
package com.torvatro.net;

import android.content.Context;
import android.provider.Settings;

/**
 * Network state helpers.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isAirplaneModeOn(Context context) {
        // A missing setting reads as 0, so it counts as off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }
}
