package com.torvatro.uimodels.model.mediaplayer;

/**
 * Why the video player finished.
 */
public enum VideoPlayDoneReason {
    HDMI_DETECTED,
    PLAYER_SCREEN_DESTROY
}
