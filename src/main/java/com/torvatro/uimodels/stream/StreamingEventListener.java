package com.torvatro.uimodels.stream;

/**
 * Events of a running streaming session: network changes, quality changes, restarts and content
 * switches.
 */
public interface StreamingEventListener {
    void onStreamingNetworkStatusUpdate(StreamNetworkStatus status);

    void onStreamingNetworkChangedToCellular(CellularStreamingCallback callback);

    void onStreamingQualityChanged(VideoModeEnum videoMode, boolean userInvoked);

    void onStreamingSessionRestartRequired(RestartStreamSessionReason reason);

    void onStreamingSessionRestarted();

    void onContentSwitchStarted(StreamingContentType contentType);

    void onContentSwitched(StreamingContentType contentType);
}
