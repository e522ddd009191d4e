package com.torvatro.shared.util;

import com.torvatro.standin.ServiceStandIn;
import com.torvatro.uimodels.model.UiMessageType;

import org.json.JSONObject;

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
        private final String email;

        /** @param email the signed-in account's, whose in-home state the service tells */
        public Device(UiMessageType uiMessageType, String email) {
            this.uiMessageType = uiMessageType;
            this.email = email;
        }

        /**
         * Whether the DVR is on the network this device is on (in home), as the service tells it
         * now; false when it can't tell. Not on the main thread where it can be helped.
         */
        public boolean isLocalMode() {
            try {
                JSONObject account = ServiceStandIn.getAccount(email);
                return account != null && account.optBoolean("inHome");
            } catch (Exception e) {
                return false;
            }
        }

        public UiMessageType getUiMessageType() {
            return uiMessageType;
        }
    }
}
