package com.torvatro.uimodels.mediaplayer;

import com.torvatro.uimodels.stream.TranscoderTimedMetaData;

/**
 * Told by a VideoPlayer about playback progress (the player screen implements it).
 */
public interface VideoPlayerCallbacks {
    void onPlaybackStarted();

    /** Called about once a second while playing or paused. */
    void onPlaybackPosition(int positionMs);

    void onAudioTracksAvailable();

    void onTimedMetaData(TranscoderTimedMetaData timedMetaData);
}
