package com.torvatro.uimodels.model.watchvideo;

/**
 * Told when the player's list of subtitles and closed captions changes.
 */
public interface VideoPlayerCcAvailabilityListener {
    void onCcAvailabilityChanged();
}
