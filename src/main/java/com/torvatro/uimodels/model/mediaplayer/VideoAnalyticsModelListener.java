package com.torvatro.uimodels.model.mediaplayer;

/**
 * Told when a VideoAnalyticsModel's figures change. Called on the main thread.
 */
public interface VideoAnalyticsModelListener {

    /** The figures of the current playback changed. */
    void onAnalyticsUpdated();

    /** The list of bitrates changed. */
    void refreshBitrates();
}
