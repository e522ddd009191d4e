/*
 * Holds one row of playback figures: StreamingDiagnosticsInfoModel, in this package, writes the
 * package-private fields as the player reports, and the diagnostics screen reads them through the
 * getters.
 */
package com.torvatro.uimodels.stream.analytics;

/**
 * The playback figures of one stretch of a stream at one bitrate. Bitrates are in bits per
 * second, times in ms.
 */
public class DiagnosticsInfoItem {
    /**
     * Set when bitrateChanged opens the row; a value of 3000000 here shows in the bitrate list as
     * 3000 kbps.
     */
    long indicatedBitrate;
    long observedLastBitrate;
    /**
     * Only the first row gets a startup time, the time from setVideoPath to the first bitrate;
     * later rows keep zero.
     */
    long startupTime;
    /**
     * Each progress report replaces this value rather than adding to it.
     */
    long elapsedTime;
    long stallTime;
    int stallCount;
    int segmentCountOK;
    int framesRenderedDropped;
    int framesDecoderError;
    float framesRenderedFps;
    String segmentUrl;
    String videoPath;

    public long getIndicatedBitrate() {
        return indicatedBitrate;
    }

    public long getObservedLastBitrate() {
        return observedLastBitrate;
    }

    public long getStartupTime() {
        return startupTime;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public long getStallTime() {
        return stallTime;
    }

    public int getStallCount() {
        return stallCount;
    }

    public int getSegmentCountOK() {
        return segmentCountOK;
    }

    public int getFramesRenderedDropped() {
        return framesRenderedDropped;
    }

    public int getFramesDecoderError() {
        return framesDecoderError;
    }

    public float getFramesRenderedFps() {
        return framesRenderedFps;
    }

    public String getSegmentUrl() {
        return segmentUrl;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
