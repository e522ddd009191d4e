package com.torvatro.exoplayer.library.errorhandlers;

import com.google.android.exoplayer2.ExoPlaybackException;

/**
 * Told how a player error was handled.
 */
public interface PlayerErrorHandlerListener {
    enum HandlingStatus {
        /** Recovery is being tried. */
        IN_PROGRESS,
        /** Playback recovered. */
        SUCCESS,
        /** The error could not be handled; playback stopped. */
        FAILED,
        /** Playback goes on, but the error should be looked at. */
        WARNING
    }

    void playerErrorProcessed(ExoPlaybackException error, HandlingStatus status);
}
