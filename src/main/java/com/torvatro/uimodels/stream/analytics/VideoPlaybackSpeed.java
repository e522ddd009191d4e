package com.torvatro.uimodels.stream.analytics;

/**
 * Trick-play state changes recorded by the streaming diagnostics.
 */
public enum VideoPlaybackSpeed {
    PAUSE,
    SEEK
}
