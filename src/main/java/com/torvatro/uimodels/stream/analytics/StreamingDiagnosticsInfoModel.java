package com.torvatro.uimodels.stream.analytics;

import android.os.SystemClock;

import com.torvatro.uimodels.mediaplayer.VideoPlayer;

/**
 * Diagnostics of the stream being played (shown on the streaming diagnostics screen): the player
 * and URL, frame counts, the selected audio track and the last trick-play change.
 */
public class StreamingDiagnosticsInfoModel extends VideoAnalyticsModel {
    private VideoPlayer videoPlayer;
    private String videoPath;
    private int framesDropped;
    private int framesRendered;
    private int audioTrackIndex;
    private VideoPlaybackSpeed lastSpeedChange;
    private boolean paused;
    private long openedAt;
    private long itemStartedAt;

    public void setVideoPlayerController(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
        paused = false;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        openedAt = SystemClock.elapsedRealtime();
        currentItem.videoPath = videoPath;
        notifyAnalyticsUpdated();
    }

    public void setFramesRendered(int dropped, int rendered) {
        framesDropped = dropped;
        framesRendered = rendered;
        currentItem.framesRenderedDropped = dropped;
        notifyAnalyticsUpdated();
    }

    /**
     * The player loads the stream at this bitrate (bits per second) now: a new row of figures; the
     * first one's startup time is the time since the stream was opened.
     */
    public void bitrateChanged(int bitrate) {
        long now = SystemClock.elapsedRealtime();
        if (items.isEmpty()) {
            currentItem.startupTime = now - openedAt;
        } else {
            currentItem = new DiagnosticsInfoItem();
            currentItem.videoPath = videoPath;
        }
        currentItem.indicatedBitrate = bitrate;
        itemStartedAt = now;
        items.add(currentItem);
        bitrates.add(bitrate / 1000 + " kbps");
        notifyBitratesChanged();
    }

    /** Playback went on: the time played at the current bitrate grows. */
    public void playbackProgressed() {
        currentItem.elapsedTime = SystemClock.elapsedRealtime() - itemStartedAt;
        notifyAnalyticsUpdated();
    }

    public void audioTrackChanged(int index) {
        audioTrackIndex = index;
    }

    public void trickplayChange(VideoPlaybackSpeed speed) {
        lastSpeedChange = speed;
    }

    /** Playback stopped advancing (pause, seek or release). */
    public void pause() {
        paused = true;
    }
}
