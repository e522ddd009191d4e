package com.torvatro.uimodels.model.stream.sideload;

/**
 * State of one download of a recording to the device.
 */
public enum SideLoadingProgressState {
    /** Queued, not started yet. */
    PENDING,
    IN_PROGRESS,
    /** A resume or retry has been asked for and is being set up. */
    RESUME,
    PAUSED_BY_USER,
    /** Paused by the app, for example when the network was lost. */
    AUTO_PAUSED,
    ERROR,
    /** The whole recording is on the device. */
    DONE
}
