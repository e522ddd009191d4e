package com.torvatro.exoplayer.library;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.MimeTypes;
import com.torvatro.android.utils.TivoLogger;
import com.torvatro.exoplayer.library.errorhandlers.PlayerErrorHandlerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and runs one ExoPlayer for HLS playback: creates the player and its track selector,
 * plays a URL, lists and selects audio and text tracks, and hands player errors to the error
 * handler listener.
 */
public class SimpleExoPlayerFactory {
    private static final String TAG = "SimpleExoPlayerFactory";

    private final PlayerErrorHandlerListener errorHandlerListener;
    private final EventListenerFactory eventListenerFactory;
    private final String userAgentPrefix;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters currentParameters = new DefaultTrackSelector().getParameters();
    private HlsMediaSource mediaSource;
    private final HlsMediaSource.Factory hlsMediaSourceFactory = new HlsMediaSource.Factory();

    /** Creates the analytics listener (event logger) of each new player. */
    public interface EventListenerFactory {
        AnalyticsListener createEventLogger(MappingTrackSelector trackSelector);
    }

    /** An audio or text track of the playing media, and whether it is selected. */
    public static final class TrackInfo {
        public final Format format;
        public final boolean isSelected;

        TrackInfo(Format format, boolean isSelected) {
            this.format = format;
            this.isSelected = isSelected;
        }
    }

    private SimpleExoPlayerFactory(Builder builder) {
        errorHandlerListener = builder.errorHandlerListener;
        eventListenerFactory = builder.eventListenerFactory;
        userAgentPrefix = builder.userAgentPrefix;
    }

    /**
     * Creates a new player with the current track parameters; a player replaced without a release
     * (as after falling behind the live window) is prepared again with the media it played.
     * Trick-play renderers are not part of this build, so useTrickPlay has no effect.
     */
    public SimpleExoPlayer createPlayer(boolean playWhenReady, boolean useTrickPlay) {
        HlsMediaSource previousSource = mediaSource;
        releasePlayer();
        trackSelector = new DefaultTrackSelector();
        trackSelector.setParameters(currentParameters);
        player = new SimpleExoPlayer(trackSelector);
        player.setPlayWhenReady(playWhenReady);
        if (eventListenerFactory != null) {
            player.addAnalyticsListener(eventListenerFactory.createEventLogger(trackSelector));
        }
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                if (errorHandlerListener != null) {
                    errorHandlerListener.playerErrorProcessed(error, PlayerErrorHandlerListener.HandlingStatus.FAILED);
                }
            }
        });
        if (previousSource != null) {
            mediaSource = previousSource;
            player.prepare(mediaSource);
        }
        return player;
    }

    /** Plays the HLS URL from the given position (C.POSITION_UNSET: from the start). */
    public void playUrl(Uri uri, DrmInfo drmInfo, long startPositionMs) {
        TivoLogger.i(TAG, "playUrl " + uri + " drm " + drmInfo.getClass().getSimpleName() + " agent " + userAgentPrefix);
        mediaSource = hlsMediaSourceFactory.createMediaSource(uri);
        if (startPositionMs != C.POSITION_UNSET) {
            player.seekTo(startPositionMs);
        }
        player.prepare(mediaSource);
    }

    /** Prepares the current media again from the current position. */
    public void retryPlayback() {
        if (player != null && mediaSource != null) {
            player.prepare(mediaSource);
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        mediaSource = null;
    }

    public HlsMediaSource.Factory getHlsMediaSourceFactory() {
        return hlsMediaSourceFactory;
    }

    public DefaultTrackSelector getTrackSelector() {
        return trackSelector;
    }

    public DefaultTrackSelector.Parameters getCurrentParameters() {
        return currentParameters;
    }

    public void setCurrentParameters(DefaultTrackSelector.Parameters parameters) {
        currentParameters = parameters;
    }

    /** The trick-play (fast scan) control of the player; this build has none. */
    public Object getCurrentTrickPlayControl() {
        return null;
    }

    public List<TrackInfo> getAvailableAudioTracks() {
        return getTracks(C.TRACK_TYPE_AUDIO);
    }

    public List<TrackInfo> getAvailableTextTracks() {
        return getTracks(C.TRACK_TYPE_TEXT);
    }

    /** The video tracks: the variants of the master playlist. */
    public List<TrackInfo> getAvailableVideoTracks() {
        return getTracks(C.TRACK_TYPE_VIDEO);
    }

    private List<TrackInfo> getTracks(int trackType) {
        List<TrackInfo> tracks = new ArrayList<>();
        if (player == null) {
            return tracks;
        }
        TrackGroupArray groups = player.getCurrentTrackGroups();
        TrackSelectionArray selections = player.getCurrentTrackSelections();
        for (int i = 0; i < groups.length; i++) {
            Format format = groups.get(i);
            if (MimeTypes.getTrackType(format.sampleMimeType) == trackType) {
                int renderer = rendererIndex(trackType);
                tracks.add(new TrackInfo(format, renderer >= 0 && format == selections.get(renderer)));
            }
        }
        return tracks;
    }

    /** The renderer that plays tracks of the type: the first one of it; -1 for none. */
    private int rendererIndex(int trackType) {
        for (int i = 0; i < player.getRendererCount(); i++) {
            if (player.getRendererType(i) == trackType) {
                return i;
            }
        }
        return -1;
    }

    /** Selects the track on its renderer; false without a player or a renderer for it. */
    public boolean selectTrack(TrackInfo track) {
        if (player == null || trackSelector == null) {
            return false;
        }
        int renderer = rendererIndex(MimeTypes.getTrackType(track.format.sampleMimeType));
        if (renderer < 0) {
            return false;
        }
        currentParameters = currentParameters.buildUpon().setSelectionOverride(renderer, track.format).build();
        trackSelector.setParameters(currentParameters);
        return true;
    }

    /** Captions on prefer text tracks in the given language; off clear the preference and the chosen text track. */
    public void setCloseCaption(boolean enabled, String language) {
        DefaultTrackSelector.ParametersBuilder builder = currentParameters.buildUpon().setPreferredTextLanguage(enabled ? language : null);
        if (!enabled && player != null) {
            builder.clearSelectionOverrides(rendererIndex(C.TRACK_TYPE_TEXT));
        }
        currentParameters = builder.build();
        if (trackSelector != null) {
            trackSelector.setParameters(currentParameters);
        }
    }

    /** Plays the video track of the highest bitrate within this one; Integer.MAX_VALUE lets the player adapt. */
    public void setMaxVideoBitrate(int bitrate) {
        currentParameters = currentParameters.buildUpon().setMaxVideoBitrate(bitrate).build();
        if (trackSelector != null) {
            trackSelector.setParameters(currentParameters);
        }
    }

    public static class Builder {
        private PlayerErrorHandlerListener errorHandlerListener;
        private EventListenerFactory eventListenerFactory;
        private String userAgentPrefix;

        /** No part of this build needs the context. */
        public Builder(Context context) {
        }

        public Builder setPlaybackErrorHandlerListener(PlayerErrorHandlerListener listener) {
            errorHandlerListener = listener;
            return this;
        }

        public Builder setEventListenerFactory(EventListenerFactory factory) {
            eventListenerFactory = factory;
            return this;
        }

        public Builder setUserAgentPrefix(String userAgentPrefix) {
            this.userAgentPrefix = userAgentPrefix;
            return this;
        }

        public SimpleExoPlayerFactory build() {
            return new SimpleExoPlayerFactory(this);
        }
    }
}
