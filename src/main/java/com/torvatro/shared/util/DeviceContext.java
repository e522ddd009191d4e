package com.torvatro.shared.util;

/**
 * The current device as the streaming code asks for it: the one CurrentDeviceHolder holds.
 */
public final class DeviceContext {

    private DeviceContext() {
    }

    public static boolean hasCurrentDevice() {
        return CurrentDeviceHolder.hasCurrentDevice();
    }

    /** @return the current device; null while signed out */
    public static CurrentDeviceHolder.Device get() {
        return CurrentDeviceHolder.get();
    }
}
