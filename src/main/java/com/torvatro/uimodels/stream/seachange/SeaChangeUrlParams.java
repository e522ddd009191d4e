package com.torvatro.uimodels.stream.seachange;

/**
 * A deep link that hands playback to another app: the intent URI to launch, the app's package id
 * and its display name.
 */
public class SeaChangeUrlParams {
    private final String implicitIntent;
    private final String appId;
    private final String appName;

    public SeaChangeUrlParams(String implicitIntent, String appId, String appName) {
        this.implicitIntent = implicitIntent;
        this.appId = appId;
        this.appName = appName;
    }

    public String getImplicitIntent() {
        return implicitIntent;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    @Override
    public String toString() {
        return "SeaChangeUrlParams{appId=" + appId + ", appName=" + appName + ", intent=" + implicitIntent + "}";
    }
}
