package com.torvatro.uimodels.stream;

import com.torvatro.android.utils.TivoLogger;
import com.torvatro.core.util.MediaButtons;
import com.torvatro.core.util.TrackerActions;
import com.torvatro.uimodels.model.mediaplayer.VideoPlayPauseReason;
import com.torvatro.uimodels.stream.analytics.StreamingVideoQualityMetricsModel;

/**
 * Tracks the media, user action and application events of a streaming session. There is no
 * analytics service here, so the events are written to the log.
 */
public class StreamingAnalyticsModel {
    private static final String TAG = "StreamingAnalytics";

    public void trackMediaEvents(TrackerActions action, VideoPlayPauseReason pauseReason, StreamingVideoQualityMetricsModel metrics) {
        TivoLogger.i(TAG, "media event " + action + (pauseReason != null ? " reason " + pauseReason : ""));
    }

    public void trackUserActionMediaEvents(TrackerActions action, MediaButtons button) {
        TivoLogger.i(TAG, "user action " + action + (button != null ? " button " + button : ""));
    }

    public void trackApplicationEvent(AppStatus appStatus) {
        TivoLogger.i(TAG, "application event " + appStatus);
    }
}
