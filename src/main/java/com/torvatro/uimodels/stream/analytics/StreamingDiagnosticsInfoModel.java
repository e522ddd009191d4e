package com.torvatro.uimodels.stream.analytics;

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

    public void setVideoPlayerController(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
        paused = false;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        currentItem.videoPath = videoPath;
        notifyAnalyticsUpdated();
    }

    public void setFramesRendered(int dropped, int rendered) {
        framesDropped = dropped;
        framesRendered = rendered;
        currentItem.framesRenderedDropped = dropped;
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
