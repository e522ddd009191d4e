/*
 * Derives this device's identifiers from the Android id in secure settings, read through the
 * running application's content resolver.
 */
package com.torvatro.platform.deviceimpl;

import android.provider.Settings;

import com.torvatro.android.TivoApplication;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Identifiers of this device.
 */
public final class DeviceAndroidJava {
    private DeviceAndroidJava() {
    }

    public static String getSecureSettingsAndroidId() {
        return Settings.Secure.getString(TivoApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A stable UUID derived from the Android id. */
    public static String getDeviceUniqueIdentifier() {
        // String.valueOf turns a null id into the text "null", so a UUID still comes out, and the
        // same id always yields the same name-based UUID.
        return UUID.nameUUIDFromBytes(String.valueOf(getSecureSettingsAndroidId()).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
