package com.torvatro.uimodels.model.mediaplayer;

/**
 * Why playback was paused.
 */
public enum VideoPlayPauseReason {
    APP_IS_IN_BACKGROUND,
    END_OF_CONTENT,
    /** The user paused it. */
    USER_ACTION
}
