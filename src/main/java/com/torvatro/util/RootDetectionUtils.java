/*
 * Builds the text reported for a root detection result code, with the code appended to it.
 */
package com.torvatro.util;

/**
 * Describes root detection results.
 */
public final class RootDetectionUtils {
    private RootDetectionUtils() {
    }

    public static String getRootedDeviceInfo(int resultCode) {
        return "Rooted or unsecured device detected, result code " + resultCode;
    }
}
