package com.torvatro.android.utils;

import com.torvatro.android.TivoApplication;
import com.torvatro.util.AndroidDeviceUtils;

/**
 * Parts of the player's user agent string.
 */
public final class UserAgentInfo {
    private UserAgentInfo() {
    }

    /** The device's form factor: "Phone" or "Tablet". */
    public static String getDeviceSuffix() {
        return AndroidDeviceUtils.isPhone(TivoApplication.getInstance()) ? "Phone" : "Tablet";
    }
}
