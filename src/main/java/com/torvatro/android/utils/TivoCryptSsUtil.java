package com.torvatro.android.utils;

/**
 * Access to the TivoCrypt native library: loading it and its root detection. The native methods
 * work only once the library is loaded.
 */
public final class TivoCryptSsUtil {
    private static final String TAG = "TivoCryptSsUtil";

    private TivoCryptSsUtil() {
    }

    /** Loads the named native library; false when it can't be loaded on this device. */
    public static boolean loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            TivoLogger.e(TAG, "loadLibrary " + name + " failed: " + e);
            return false;
        }
    }

    /** Runs the library's root detection and returns its result code. */
    public static native int getRootDetectionResult();

    /** Whether the library rates this result code a rooted device that must not play. */
    public static native boolean isRootDeviceDetectionFatal(int resultCode);

    /** Whether the library rates this result code one to ignore. */
    public static native boolean isRootDeviceDetectionIgnored(int resultCode);
}
