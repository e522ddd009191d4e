package com.torvatro.uimodels.stream;

/**
 * Network changes reported to the streaming flow.
 */
public enum StreamNetworkStatus {
    NETWORK_CHANGED, RESTARTING_VIDEO_NETWORK_CHANGED, IN_AIRPLANE_MODE, NETWORK_LOST
}
