/*
 * Holds the one registration URL given at construction and returns it as is; nothing here reads or
 * changes it.
 */
package com.torvatro.uimodels.stream;

/**
 * Where this device is registered for streaming.
 */
public class DeviceRegistrationModel {
    private final String deviceRegistrationUrl;

    public DeviceRegistrationModel(String deviceRegistrationUrl) {
        this.deviceRegistrationUrl = deviceRegistrationUrl;
    }

    public String getDeviceRegistrationUrl() {
        return deviceRegistrationUrl;
    }
}
