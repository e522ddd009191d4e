package com.torvatro.uimodels.model.mediaplayer;

import com.torvatro.uimodels.stream.VideoModeEnum;
import com.torvatro.uimodels.stream.VideoPlayerAudioTrackModel;
import com.torvatro.uimodels.stream.analytics.StreamingDiagnosticsInfoModel;
import com.torvatro.uimodels.stream.analytics.StreamingVideoQualityMetricsModel;

import java.util.function.Consumer;

/**
 * What the video player screen knows about the content of a streaming session: whether it is
 * linear (live) and may be seeked or paused, the live timeline and the positions the player
 * reports, and the session's audio track, diagnostics and quality models.
 */
public class VideoPlayerViewModel {
    private final boolean linear;
    private final boolean seekable;
    private final boolean pausable;
    /** Start of the live timeline and the part at its start that can't be seeked into, in ms. */
    private double timelineStart;
    private double nonSeekableStartPart;
    private double cachedContentStart;
    private double cachedContentEnd;
    private double currentPlayerTime;
    private VideoModeEnum videoMode = VideoModeEnum.AUTO;
    private String title, description, genre, castMembers, firstAirDate, startTime;
    private final VideoPlayerAudioTrackModel videoPlayerAudioTrackModel = new VideoPlayerAudioTrackModel();
    private final StreamingDiagnosticsInfoModel streamingDiagnosticsInfoModel = new StreamingDiagnosticsInfoModel();
    private final StreamingVideoQualityMetricsModel streamingVideoQualityMetricsModel = new StreamingVideoQualityMetricsModel();
    private Consumer<VideoModeEnum> qualityListener;

    public VideoPlayerViewModel(boolean linear, boolean seekable, boolean pausable) {
        this.linear = linear;
        this.seekable = seekable;
        this.pausable = pausable;
    }

    /** The programme's details as the player's info panel shows them; null for unknown ones. */
    public void setProgramInfo(String title, String description, String genre, String castMembers, String firstAirDate,
            String startTime) {
        this.title = title;
        this.description = description;
        this.genre = genre;
        this.castMembers = castMembers;
        this.firstAirDate = firstAirDate;
        this.startTime = startTime;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getGenre() {
        return genre;
    }

    public String getCastMembers() {
        return castMembers;
    }

    public String getFirstAirDate() {
        return firstAirDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean isLinear() {
        return linear;
    }

    public boolean isSeekable() {
        return seekable;
    }

    public boolean isPausable() {
        return pausable;
    }

    public double getTimelineStart() {
        return timelineStart;
    }

    public double getNonSeekableStartPart() {
        return nonSeekableStartPart;
    }

    /** The player's buffered live content, as wall-clock ms. */
    public void updateCachedContent(double start, double end) {
        cachedContentStart = start;
        cachedContentEnd = end;
    }

    public void updateCurrentPlayerTime(double time) {
        currentPlayerTime = time;
    }

    public VideoPlayerAudioTrackModel getVideoPlayerAudioTrackModel() {
        return videoPlayerAudioTrackModel;
    }

    public StreamingDiagnosticsInfoModel getStreamingDiagnosticsInfoModel() {
        return streamingDiagnosticsInfoModel;
    }

    public StreamingVideoQualityMetricsModel getStreamingVideoQualityMetricsModel() {
        return streamingVideoQualityMetricsModel;
    }

    /** How far (ms) playback is behind the newest buffered live content. */
    public double getLiveOffset() {
        return cachedContentEnd - currentPlayerTime;
    }

    /** Live content can switch between channel and catch-up content. */
    public boolean supportsContentSwitch() {
        return linear;
    }

    /** The player adapts the bit rate while the quality is AUTO. */
    public boolean supportsAdaptiveBitRate() {
        return videoMode == VideoModeEnum.AUTO;
    }

    /** Keeps the video quality asked for, by the user or by the session, and tells the player to play it. */
    public void notifyStreamingQualityChange(VideoModeEnum videoMode, boolean userInvoked) {
        this.videoMode = videoMode;
        if (qualityListener != null) {
            qualityListener.accept(videoMode);
        }
    }

    /** The player, told of each change of the video quality; null for none. */
    public void setStreamingQualityListener(Consumer<VideoModeEnum> qualityListener) {
        this.qualityListener = qualityListener;
    }
}
