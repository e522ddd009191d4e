package com.torvatro.uimodels.stream;

import com.torvatro.android.utils.TivoLogger;
import com.torvatro.shim.stream.StreamErrorEnum;
import com.torvatro.uimodels.model.mediaplayer.VideoPlayDoneReason;
import com.torvatro.uimodels.model.mediaplayer.VideoPlayerViewModel;
import com.torvatro.uimodels.stream.drm.MobileDrmConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * One streaming session with the DVR: the URLs it offers, the content's view model, its DRM
 * settings and key, and what the player reports back (play time, pause and resume, seeks, errors,
 * timed metadata, the end of playback).
 */
public class StreamingSessionModel {
    private static final String TAG = "StreamingSessionModel";

    private final int sessionId;
    private final List<String> streamingUrls;
    private final VideoPlayerViewModel videoPlayerViewModel;
    private final MobileDrmConfiguration mobileDrmConfiguration;
    private final String wbKey;
    private final StreamingAnalyticsModel streamingAnalyticsModel = new StreamingAnalyticsModel();
    private StreamingSessionListener listener;
    private StreamingFlowListener flowListener;
    private TranscoderTimedMetaData transcoderTimedMetaData;
    private int currentBookmarkPosition;
    private boolean paused;
    private VideoPlayDoneReason doneReason;

    public StreamingSessionModel(int sessionId, List<String> streamingUrls, VideoPlayerViewModel videoPlayerViewModel,
            MobileDrmConfiguration mobileDrmConfiguration, String wbKey, int bookmarkPosition) {
        this.sessionId = sessionId;
        this.streamingUrls = new ArrayList<>(streamingUrls);
        this.videoPlayerViewModel = videoPlayerViewModel;
        this.mobileDrmConfiguration = mobileDrmConfiguration;
        this.wbKey = wbKey;
        this.currentBookmarkPosition = bookmarkPosition;
    }

    public int getSessionId() {
        return sessionId;
    }

    public VideoPlayerViewModel getVideoPlayerViewModel() {
        return videoPlayerViewModel;
    }

    public StreamingAnalyticsModel getStreamingAnalyticsModel() {
        return streamingAnalyticsModel;
    }

    public MobileDrmConfiguration getMobileDrmConfiguration() {
        return mobileDrmConfiguration;
    }

    /** The white-box key for TivoCrypt decryption. */
    public String getWbKey() {
        return wbKey;
    }

    public void setStreamingSessionModelListener(StreamingSessionListener listener) {
        this.listener = listener;
    }

    public int geStreamingUrlCount() {
        return streamingUrls.size();
    }

    public String selectStreamingUrl(int index) {
        return streamingUrls.get(index);
    }

    /** The position (ms) that playback starts from: the last position the player reported. */
    public int getCurrentBookmarkPosition() {
        return currentBookmarkPosition;
    }

    public void onCurrentPlayTime(int positionMs, int durationMs) {
        currentBookmarkPosition = positionMs;
    }

    public void play(int positionMs) {
        paused = false;
        currentBookmarkPosition = positionMs;
    }

    public void pause(int positionMs) {
        paused = true;
        currentBookmarkPosition = positionMs;
    }

    public void sendSeekToEvent(int fromMs, int toMs) {
        TivoLogger.i(TAG, "session " + sessionId + " seek from " + fromMs + " to " + toMs);
        currentBookmarkPosition = toMs;
    }

    public void setTranscoderTimedMetaData(TranscoderTimedMetaData metaData) {
        transcoderTimedMetaData = metaData;
    }

    public void onVideoPlayerErrorEvent(StreamErrorEnum error, int errorCode, String message) {
        TivoLogger.e(TAG, "session " + sessionId + " player error " + error + " (" + errorCode + "): " + message);
        if (flowListener != null) {
            flowListener.onSessionFlowError(error, errorCode, message, null);
        }
    }

    public void sendVideoPlayerDoneEvent(VideoPlayDoneReason reason) {
        TivoLogger.i(TAG, "session " + sessionId + " player done: " + reason);
        doneReason = reason;
    }

    /** The screen told of this session's flow (errors, prompts, the end); null for none. */
    public void setStreamingFlowListener(StreamingFlowListener flowListener) {
        this.flowListener = flowListener;
    }

    public void onScreenInBackground() {
        TivoLogger.i(TAG, "session " + sessionId + " screen in background");
    }

    public void onScreenInForegroud() {
        TivoLogger.i(TAG, "session " + sessionId + " screen in foreground");
    }
}
