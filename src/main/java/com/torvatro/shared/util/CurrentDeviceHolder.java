package com.torvatro.shared.util;

import com.torvatro.uimodels.model.UiMessageType;

/**
 * Holds the device (DVR, or none: standalone) that the signed-in account uses.
 */
public final class CurrentDeviceHolder {

    private static volatile Device current;

    private CurrentDeviceHolder() {
    }

    public static boolean hasCurrentDevice() {
        return current != null;
    }

    public static Device get() {
        return current;
    }

    /** @param device the current device, or null when signed out */
    public static void set(Device device) {
        current = device;
    }

    /**
     * A device of the account.
     */
    public static class Device {
        private final UiMessageType uiMessageType;
        private final boolean localMode;

        /** @param localMode whether the DVR is on the network this device is on (in home) */
        public Device(UiMessageType uiMessageType, boolean localMode) {
            this.uiMessageType = uiMessageType;
            this.localMode = localMode;
        }

        public boolean isLocalMode() {
            return localMode;
        }

        public UiMessageType getUiMessageType() {
            return uiMessageType;
        }
    }
}
