/*
 * Logs downstream format changes and playback errors, and forwards each new format's bitrate to
 * one optional listener that may be set or replaced at any time.
 */
package com.torvatro.android.media;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.torvatro.android.utils.TivoLogger;

/**
 * Logs the player's events for an ExoVideoPlayer and passes bitrate changes to its listener.
 */
public class EventLogger implements AnalyticsListener {
    private static final String TAG = "EventLogger";

    /**
     * Only read, to put the player's streaming URL into the error log.
     */
    private final ExoVideoPlayer videoPlayer;
    private BitrateListener bitrateListener;

    /** Told the bitrate (bits per second) of the stream variant being loaded. */
    public interface BitrateListener {
        void onBitrateChanged(int bitrate);
    }

    public EventLogger(MappingTrackSelector trackSelector, ExoVideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    public void setBitrateListener(BitrateListener listener) {
        // Replaces any earlier listener; null stops the forwarding.
        bitrateListener = listener;
    }

    @Override
    public void onDownstreamFormatChanged(Format format) {
        TivoLogger.i(TAG, "downstream format " + format + " bitrate " + format.bitrate);
        // With no listener the change is only logged; the bitrate is passed on exactly as the
        // Format reports it.
        if (bitrateListener != null) {
            bitrateListener.onBitrateChanged(format.bitrate);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        TivoLogger.e(TAG, "player error type " + error.type + " url " + videoPlayer.getStreamingUrl() + ": " + error.getCause());
    }
}
