// Stand-in for ExoPlayer 2's SimpleExoPlayer: a plain engine. prepare reads the HLS playlists,
// lists their tracks and duration, and selects tracks; the position advances with the clock while
// playing. No segment is loaded or decoded, so no pixels or sound and no timed metadata come out.
// An unreadable playlist is reported to the listeners as an ExoPlaybackException of TYPE_SOURCE.
// Listeners are called on the main looper.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    /** Video, audio and one text renderer, for CEA-608/708 captions and subtitles alike. */
    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DefaultTrackSelector trackSelector;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<AnalyticsListener> analyticsListeners = new CopyOnWriteArrayList<>();
    private final List<MetadataOutput> metadataOutputs = new CopyOnWriteArrayList<>();

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long clockMs;
    private long durationMs = C.TIME_UNSET;
    private Timeline timeline = Timeline.EMPTY;
    private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
    private TrackSelectionArray trackSelections = new TrackSelectionArray(new Format[RENDERER_TYPES.length]);

    public SimpleExoPlayer(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
        trackSelector.init(() -> selectTracks(false));
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.remove(listener);
    }

    /** Kept for the stream's timed metadata; nothing is delivered since no segment is read. */
    public void addMetadataOutput(MetadataOutput output) {
        metadataOutputs.add(output);
    }

    /** Reads the source's playlists; the current position is kept (clamped to the new duration). */
    public void prepare(HlsMediaSource source) {
        syncPosition();
        try {
            source.load();
        } catch (IOException e) {
            playbackState = STATE_IDLE;
            ExoPlaybackException error = ExoPlaybackException.createForSource(e);
            handler.post(() -> {
                for (AnalyticsListener listener : analyticsListeners) {
                    listener.onPlayerError(error);
                }
                for (EventListener listener : listeners) {
                    listener.onPlayerError(error);
                }
            });
            return;
        }
        durationMs = C.usToMs(source.getDurationUs());
        timeline = new Timeline(source.getDurationUs());
        trackGroups = new TrackGroupArray(source.getTrackFormats().toArray(new Format[0]));
        positionMs = Math.min(positionMs, durationMs);
        playbackState = positionMs < durationMs ? STATE_READY : STATE_ENDED;
        selectTracks(true);
    }

    /**
     * Reports the selection when the tracks are new or the selection changed, and the variant
     * (video track) loaded from now on when it is new.
     */
    private void selectTracks(boolean newTracks) {
        TrackSelectionArray selections = trackSelector.selectTracks(RENDERER_TYPES, trackGroups);
        if (newTracks || !selections.equals(trackSelections)) {
            Format variant = selections.get(0); // the video renderer's
            boolean newVariant = variant != null && (newTracks || variant != trackSelections.get(0));
            trackSelections = selections;
            TrackGroupArray groups = trackGroups;
            handler.post(() -> {
                if (newVariant) {
                    for (AnalyticsListener listener : analyticsListeners) {
                        listener.onDownstreamFormatChanged(variant);
                    }
                }
                for (EventListener listener : listeners) {
                    listener.onTracksChanged(groups, selections);
                }
            });
        }
    }

    /** Moves the position on by the time spent playing since the last update. */
    private void syncPosition() {
        long now = SystemClock.elapsedRealtime();
        if (playbackState == STATE_READY && playWhenReady) {
            positionMs += now - clockMs;
            if (positionMs >= durationMs) {
                positionMs = durationMs;
                playbackState = STATE_ENDED;
            }
        }
        clockMs = now;
    }

    public TrackGroupArray getCurrentTrackGroups() {
        return trackGroups;
    }

    public TrackSelectionArray getCurrentTrackSelections() {
        return trackSelections;
    }

    public int getRendererCount() {
        return RENDERER_TYPES.length;
    }

    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        syncPosition();
        this.playWhenReady = playWhenReady;
    }

    public int getPlaybackState() {
        syncPosition();
        return playbackState;
    }

    public long getCurrentPosition() {
        syncPosition();
        return positionMs;
    }

    public long getDuration() {
        return durationMs;
    }

    public void seekTo(long positionMs) {
        syncPosition();
        this.positionMs = durationMs == C.TIME_UNSET ? Math.max(0, positionMs) : Math.max(0, Math.min(positionMs, durationMs));
        if (playbackState == STATE_ENDED && this.positionMs < durationMs) {
            playbackState = STATE_READY;
        }
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    /** No video is decoded, so there are no decoder counters. */
    public DecoderCounters getVideoDecoderCounters() {
        return null;
    }

    public void release() {
        playbackState = STATE_IDLE;
        trackSelector.init(null);
        listeners.clear();
        analyticsListeners.clear();
        metadataOutputs.clear();
        handler.removeCallbacksAndMessages(null);
    }
}
