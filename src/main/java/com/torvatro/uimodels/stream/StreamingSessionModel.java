package com.torvatro.uimodels.stream;

import com.torvatro.android.utils.TivoLogger;
import com.torvatro.shim.stream.StreamErrorEnum;
import com.torvatro.standin.ServiceStandIn;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.uimodels.model.mediaplayer.VideoPlayDoneReason;
import com.torvatro.uimodels.model.mediaplayer.VideoPlayerViewModel;
import com.torvatro.uimodels.stream.drm.MobileDrmConfiguration;
import com.torvatro.uimodels.stream.seachange.SeaChangeUrlParams;

import org.json.JSONObject;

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
    private String transcoderSessionId;
    private String sessionSecret;
    private StreamErrorEnum lastError;
    /** The DVR transcoder the session holds and the catalogue item it streams (set by the manager). */
    String transcoderId;
    JSONObject item;
    private boolean ended;
    private int stuckReports;
    private static final int STUCK_REPORTS = 10;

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
        // The player reports every second while playing: a position that stays put is a stream
        // that stopped coming.
        stuckReports = positionMs == currentBookmarkPosition && positionMs < durationMs ? stuckReports + 1 : 0;
        currentBookmarkPosition = positionMs;
        if (stuckReports == STUCK_REPORTS) {
            onVideoPlayerErrorEvent(StreamErrorEnum.PLAYER_STREAMING_POSITION_IS_NOT_CHANGING,
                    StreamErrorCodes.NO_ERROR_CODE_AVAILABLE, "position stuck at " + positionMs);
        }
        // At the end of premium content the user keeps it or deletes it (and its downloads).
        if (!ended && durationMs > 0 && positionMs >= durationMs && item != null && item.optBoolean("premium")
                && flowListener != null) {
            ended = true;
            final String id = item.optString("id");
            flowListener.showCleanupDialog(new ContentCleanupState(false,
                    () -> ModelLocator.getSideLoadingManager().updatePremiumRecordingReference(id), () -> {
                        ModelLocator.getSideLoadingManager().deletePremiumRecordingByRecordingId(id);
                        release();
                    }));
        }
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
        lastError = error;
        if (flowListener != null) {
            flowListener.onSessionFlowError(error, errorCode, message, new StreamingErrorCallback() {
                @Override
                public void cancelStreamingOnError() {
                    release();
                }

                @Override
                public void tryStreamingAgain() {
                    restart();
                }
            });
        }
    }

    /**
     * Restarts the stream: the player lets it go, the transcoder hands the item's stream again, and
     * the player plays it on from where it was.
     */
    private void restart() {
        if (listener != null) {
            listener.onStreamingRestartRequested();
        }
        ModelLocator.getCore().getStreamingSessionManager().openStream(item.optString("id"), session -> {
            if (session == null) {
                onVideoPlayerErrorEvent(StreamErrorEnum.SESSION_VIDEO_NOT_READY, StreamErrorCodes.NO_ERROR_CODE_AVAILABLE,
                        "no stream for " + item.optString("id"));
                return;
            }
            setTranscoderSession(session.optString("sessionId"), session.optString("secret"));
            streamingUrls.set(0, session.optString("url"));
            if (listener != null) {
                listener.onStreamingSessionModelReady();
            }
            if (flowListener != null) {
                flowListener.onStreamingSessionRestarted();
            }
        });
    }

    /** Ends the session: the player stops, the transcoder goes back to the DVR, the screen closes. */
    public void release() {
        ModelLocator.getCore().getStreamingSessionManager().removeSession(this);
        if (listener != null) {
            listener.onStreamingSessionReleased();
        }
        if (flowListener != null) {
            flowListener.onStreamingSessionReleased(transcoderId);
            flowListener.onStreamingSessionModelDone();
        }
    }

    /** Changes to the channel the manager found (null: none): another app's channel goes to that app. */
    void switchTo(JSONObject next) {
        JSONObject app = next == null ? null : next.optJSONObject("externalApp");
        if (flowListener == null) {
            return;
        } else if (next == null) {
            flowListener.onChannelChangeFailed(StreamErrorEnum.STATION_NOT_FOUND);
        } else if (app != null) {
            flowListener.onHandleDeepLinkUrl(new SeaChangeUrlParams(app.optString("intent"), app.optString("appId"),
                    app.optString("appName")));
        } else {
            flowListener.onContentSwitchStarted(StreamingContentType.CHANNEL);
            item = next;
            streamingUrls.set(0, next.optString("playlist"));
            flowListener.onContentSwitched(StreamingContentType.CHANNEL);
        }
    }

    void onNetworkStatus(StreamNetworkStatus status) {
        if (flowListener != null) {
            flowListener.onStreamingNetworkStatusUpdate(status);
        }
    }

    /** On a cellular network that the policy forbids, the user allows it (the stream restarts) or not (it ends). */
    void onNetworkChangedToCellular() {
        if (flowListener != null) {
            flowListener.onStreamingNetworkChangedToCellular(new CellularStreamingCallback() {
                @Override
                public void allowStreamingOnCellular() {
                    onNetworkStatus(StreamNetworkStatus.RESTARTING_VIDEO_NETWORK_CHANGED);
                    restart();
                }

                @Override
                public void doNotAllowStreamingOnCellular() {
                    release();
                }
            });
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

    /** The last error the player reported; null for none. */
    public StreamErrorEnum getLastError() {
        return lastError;
    }

    /** The session on the DVR's transcoder: its id and shared secret, hex strings. */
    public void setTranscoderSession(String transcoderSessionId, String sessionSecret) {
        this.transcoderSessionId = transcoderSessionId;
        this.sessionSecret = sessionSecret;
    }

    public String getTranscoderSessionId() {
        return transcoderSessionId;
    }

    public String getSessionSecret() {
        return sessionSecret;
    }

    /** The transcoder's IFF challenge packet for this session; null when it has none. */
    public byte[] getIffChallenge() {
        return ServiceStandIn.iffChallenge(transcoderSessionId);
    }

    /** Sends the answer to the IFF challenge; whether the transcoder accepted it. */
    public boolean sendIffResponse(byte[] response) {
        return ServiceStandIn.iffVerify(transcoderSessionId, response);
    }

    /** Asks the DVR to play the session's item on its TV (not on the main thread); whether it did. */
    public boolean playOnTv() {
        try {
            ServiceStandIn.playOnTv(item.optString("id"));
            return true;
        } catch (Exception e) {
            TivoLogger.w(TAG, "DVR not answering: " + e);
            return false;
        }
    }

    public void onScreenInBackground() {
        TivoLogger.i(TAG, "session " + sessionId + " screen in background");
    }

    public void onScreenInForegroud() {
        TivoLogger.i(TAG, "session " + sessionId + " screen in foreground");
    }
}
