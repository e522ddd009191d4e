/*
 * Turns playback failures from the ExoPlayer wrapper into either a recovery in place or a reported
 * stream error. onPlayerError first tries recoveries: rebuilding the player after it falls behind
 * the live window, retrying and skipping ahead on WebVTT failures, and re-preparing the HLS source
 * when the audio sink has died. Otherwise PlayerErrorMapper.map supplies a code, and a switch
 * picks the StreamErrorEnum and message prefix passed to exoPlayer.reportStreamError. The retry
 * counters and the last WebVTT error time are static, so every player in the process shares them.
 */
package com.torvatro.android.media;

import android.content.Context;
import android.media.AudioTrack;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.torvatro.android.TivoApplication;
import com.torvatro.android.utils.TivoLogger;
import com.torvatro.exoplayer.library.SimpleExoPlayerFactory;
import com.torvatro.net.NetworkUtils;
import com.torvatro.shared.util.RuntimeValueEnum;
import com.torvatro.shim.stream.StreamErrorEnum;
import com.torvatro.uimodels.stream.GeoFencedStreamingSessionModel;

import kotlin.text.StringsKt;

public final class PlayerErrorHandler {
    private static final String logTag = PlayerErrorHandler.class.getName();
    /**
     * Set back to 0 when the retries are spent and the bad input is reported, so the next stream
     * has its own three retries.
     */
    private static int badInputRetryCount = 0;
    /**
     * Counts WebVTT errors that each came within webvttResetIntervalMs of the one before.
     * handleWebvttParseError clears it after a longer gap.
     */
    private static int webvttRetryCount = 0;
    /**
     * Starts at 0, so the first WebVTT error sees a gap far above the reset interval and starts a
     * fresh count.
     */
    private static long lastWebvttErrorTime = 0L;

    /**
     * Compared with the mapped HTTP status in the download-failure case, to pick out geo-fencing
     * rejections.
     */
    private static int forbiddenStatusCode = 403;
    private static int webvttMaxRetries = 3;
    /**
     * Milliseconds to skip past the current position once the WebVTT retries are used up.
     */
    private static int webvttSeekOffsetMs = 1000;
    private static int webvttResetIntervalMs = 30000;


    private PlayerErrorHandler() {
    }

    public static final PlayerErrorHandler instance = new PlayerErrorHandler();

    /**
     * Every call asks the factory to retry playback, when one exists; the count only decides
     * whether a seek comes first. With errors 10 s apart, calls one to three just retry. The
     * fourth sees webvttRetryCount 4 > 3, seeks 1000 ms ahead and then retries, and each later
     * call does the same until a gap over 30000 ms resets the count.
     */
    private final void handleWebvttParseError(Context context, ExoVideoPlayer exoPlayer) {
        long currentTimeMillis = System.currentTimeMillis();
        long timeDiffWithLastError = currentTimeMillis - lastWebvttErrorTime;
        TivoLogger.info(logTag, "handleWebvttParseError timeDiffWithLastError: " + timeDiffWithLastError);

        if (timeDiffWithLastError > webvttResetIntervalMs) {
            TivoLogger.info(logTag, "handleWebvttParseError resting timeDiffWithLastError to zero");
            webvttRetryCount = 0;
        }

        webvttRetryCount++;
        // The next call measures its gap from this moment.
        lastWebvttErrorTime = System.currentTimeMillis();

        if (webvttRetryCount > webvttMaxRetries) {
            TivoLogger.info(logTag, "handleWebvttParseError seeking to currentPosition + " + webvttSeekOffsetMs);
            int seekToPosition = exoPlayer.getCurrentPosition() + webvttSeekOffsetMs;
            exoPlayer.seekTo(seekToPosition, false, false);
        }

        // With no factory there is no retry, so a seek, if made, is the only action.
        SimpleExoPlayerFactory factory = exoPlayer.getPlayerFactory();
        if (factory != null) {
            factory.retryPlayback();
        }
    }

    /**
     * Matches when any stack frame's class name contains "Webvtt" in exactly that case. Only the
     * given throwable's own frames are searched, not the frames of its causes.
     */
    private final boolean isWebvttError(Throwable throwable) {
        StackTraceElement[] stackTrace = throwable != null ? throwable.getStackTrace() : null;
        if (stackTrace != null) {
            for (StackTraceElement element : stackTrace) {
                if (element.getClassName() != null) {
                    String className = element.getClassName();
                    if (StringsKt.contains(className, "Webvtt", false)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public final void onPlayerError(Context context, ExoPlaybackException e, ExoVideoPlayer exoPlayer) {
        TivoLogger.error(logTag, "onPlayerError type: " + e.type + " Error: " + e);

        Throwable cause = e.getCause();
        // String.valueOf turns a missing second-level cause into the text "null". So the streaming
        // URL is logged only when that cause's text contains "cleartext", in any letter case.
        if (StringsKt.contains(String.valueOf(cause != null ? cause.getCause() : null), "cleartext", true)) {
            TivoLogger.errorUntagged(exoPlayer.getStreamingUrl());
        }

        // A behind-live-window error with a player rebuilds the player and returns. With no player
        // it falls through to mapping and reporting.
        if (e.type == ExoPlaybackException.TYPE_SOURCE
                && e.getSourceException() instanceof BehindLiveWindowException) {
            SimpleExoPlayer player = exoPlayer.getPlayer();
            if (player != null) {
                TivoLogger.error(logTag, "Got BehindLiveWindowException, re-preparing player to resume playback: " + e);
                exoPlayer.detachPlayer();
                exoPlayer.initPlayer();
                return;
            }
        } else if (e.type != ExoPlaybackException.TYPE_RENDERER) {
            // The cause and the cause's own cause are searched, not e itself. A match returns
            // before any mapping, so WebVTT errors never reach reportStreamError.
            if (isWebvttError(cause) || isWebvttError(cause != null ? cause.getCause() : null)) {
                TivoLogger.debug(logTag, "WebvttException ", e);
                // Logs the count as it was before handleWebvttParseError updates it.
                TivoLogger.info(logTag, "Retrying playback WebvttRetryCount: " + webvttRetryCount + " currentPosition: " + exoPlayer.getCurrentPosition());
                handleWebvttParseError(context, exoPlayer);
                return;
            }
        } else {
            Exception rendererException = e.getRendererException();
            // Only a write failure with AudioTrack.ERROR_DEAD_OBJECT takes this path; any other
            // renderer error goes straight to mapping.
            if (rendererException instanceof AudioSink.WriteException
                    && ((AudioSink.WriteException) rendererException).errorCode == AudioTrack.ERROR_DEAD_OBJECT) {
                TivoLogger.error(logTag, "Player exception indicates dead audio sink; attempting work around for PARTDEFECT-877");

                // With a player, the retry ends the handling; without one, the error is mapped and
                // reported below. A null HLS factory throws out of this handler.
                exoPlayer.setAudioRendererEnabled(true);
                SimpleExoPlayer player = exoPlayer.getPlayer();
                if (player != null) {
                    HlsMediaSource.Factory factory = exoPlayer.getHlsMediaSourceFactory();
                    if (factory == null) {
                        throw new NullPointerException();
                    }
                    // retry playback
                    player.prepare(factory.createMediaSource(Uri.parse(exoPlayer.getStreamingUrl())));
                    return;
                }
            }
        }

        // Every path that did not return above ends here.
        PlayerErrorMapper.MappedError mappedError = PlayerErrorMapper.map(e);
        TivoLogger.error(logTag, "onPlayerError message: " + mappedError.message + " code: " + mappedError.errorCode);

        StreamErrorEnum errorType = StreamErrorEnum.PLAYER_ERROR_GENERIC;
        // The mapper's code is reported unchanged, whatever type the switch picks.
        int errorCode = mappedError.errorCode;
        // This prefix is kept for codes that no case names. The final message is the prefix
        // followed by the mapper's message.
        String errorMessage = "VideoPlayer received:  = ";

        // Codes 68 to 75, 95 and 96 give STREAMING_DRM_ERROR. Codes 88 to 91 give
        // PLAYER_CODEC_ERROR. Codes 83, 84, 86 and AUDIO_WRITE_FAILED give PLAYER_AUDIO_FAIL. The
        // other cases each set their own type.
        switch (mappedError.errorCode) {
            case 68:
                errorMessage = "Verimatrix setup failed = ";
                errorType = StreamErrorEnum.STREAMING_DRM_ERROR;
                break;
            case 69:
                errorMessage = "Verimatrix initialization failed = ";
                errorType = StreamErrorEnum.STREAMING_DRM_ERROR;
                break;
            case 70:
                errorMessage = "Verimatrix handshake failed = ";
                errorType = StreamErrorEnum.STREAMING_DRM_ERROR;
                break;
            case 71:
                errorMessage = "Verimatrix set unique identifier failed = ";
                errorType = StreamErrorEnum.STREAMING_DRM_ERROR;
                break;
            case 72:
                errorMessage = "Verimatrix set settings failed = ";
                errorType = StreamErrorEnum.STREAMING_DRM_ERROR;
                break;
            case 73:
                errorMessage = "Verimatrix connect and provision failed = ";
                errorType = StreamErrorEnum.STREAMING_DRM_ERROR;
                break;
            case 74:
                errorMessage = "Verimatrix reset stream failed = ";
                errorType = StreamErrorEnum.STREAMING_DRM_ERROR;
                break;
            case 75:
                errorMessage = "Verimatrix decrypt failed = ";
                errorType = StreamErrorEnum.STREAMING_DRM_ERROR;
                break;
            case 96:
                errorMessage = "TivoCrypt decrypt params error = ";
                errorType = StreamErrorEnum.STREAMING_DRM_ERROR;
                break;
            case 95:
                errorMessage = "TivoCrypt decrypt failed = ";
                errorType = StreamErrorEnum.STREAMING_DRM_ERROR;
                break;
            case 88:
                errorMessage = "Decoder query failed = ";
                errorType = StreamErrorEnum.PLAYER_CODEC_ERROR;
                break;
            case 89:
                errorMessage = "Decoder could not be initialized = ";
                errorType = StreamErrorEnum.PLAYER_CODEC_ERROR;
                break;
            case 90:
                errorMessage = "Decoder cryptographic operation failed = ";
                errorType = StreamErrorEnum.PLAYER_CODEC_ERROR;
                break;
            case 91:
                errorMessage = "Subtitle decoder failed = ";
                errorType = StreamErrorEnum.PLAYER_CODEC_ERROR;
                break;
            case 84:
                errorMessage = "Audio intialization failed = ";
                errorType = StreamErrorEnum.PLAYER_AUDIO_FAIL;
                break;
            case 86:
                errorMessage = "Audio decoder failure = ";
                errorType = StreamErrorEnum.PLAYER_AUDIO_FAIL;
                break;
            case PlayerErrorMapper.AUDIO_WRITE_FAILED:
                errorMessage = "Audio write failed = ";
                errorType = StreamErrorEnum.PLAYER_AUDIO_FAIL;
                break;
            case 83:
                errorMessage = "Audio configuration failed = ";
                errorType = StreamErrorEnum.PLAYER_AUDIO_FAIL;
                break;
            case PlayerErrorMapper.RENDER_FAILED:
                errorMessage = "Generic render failure = ";
                errorType = StreamErrorEnum.PLAYER_RENDER_FAILED;
                break;
            case PlayerErrorMapper.SOURCE_ERROR:
                errorMessage = "Source exception = ";
                errorType = StreamErrorEnum.PLAYER_SRC_DOWNLOAD_FAILED;
                break;
            case 81:
                errorMessage = "Sample queue mapping error = ";
                errorType = StreamErrorEnum.PLAYER_STREAM_BAD_INPUT;
                break;
            case 80:
                errorMessage = "Playlist was reset = ";
                errorType = StreamErrorEnum.PLAYER_PLAYLIST_RESET;
                break;
            case 79:
                errorMessage = "Playlist is stuck = ";
                errorType = StreamErrorEnum.PLAYER_PLAYLIST_STUCK;
                break;
            case PlayerErrorMapper.PLAYLIST_PARSE_ERROR:
                errorMessage = "Playlist parse error = ";
                errorType = StreamErrorEnum.PLAYER_PLAYLIST_PARSE_ERROR;
                break;
            case 76:
                TivoLogger.error(logTag, " HTTP Download fail ");
                // With CDN geo-fencing enabled, a 403 on a GeoFencedStreamingSessionModel is
                // reported as a geo-location error; any other failure gets the general report.
                if (TivoApplication.getRuntimeValueProvider().onGetBool(RuntimeValueEnum.ENABLE_GEO_FENCING_AT_CDN_LEVEL, -1, null)) {
                    TivoLogger.error(logTag, "HTTP error reason " + mappedError.message);
                    if (mappedError.httpStatus == forbiddenStatusCode) {
                        if (exoPlayer.getStreamingSessionModel() != null && exoPlayer.getStreamingSessionModel() instanceof GeoFencedStreamingSessionModel) {
                            TivoLogger.error(logTag, "VideoPlayer received HTTP error = " + mappedError.message);
                            // Returns after its own report, so the general report at the end is
                            // skipped.
                            exoPlayer.reportStreamError(StreamErrorEnum.STREAMING_NOT_AUTHORISED_BY_GEO_LOCATION, mappedError.errorCode, "VideoPlayer received HTTP error = " + mappedError.message);
                            return;
                        }
                    }
                }
                // Reached when geo-fencing is off, when the status is not 403, or when the session
                // model is not geo-fenced. Airplane mode takes priority over the HTTP error type.
                if (NetworkUtils.isAirplaneModeOn(context)) {
                    errorType = StreamErrorEnum.AIRPLANE_MODE;
                    errorMessage = "The device is in airplane mode = ";
                } else {
                    errorMessage = "VideoPlayer received HTTP error = ";
                    errorType = StreamErrorEnum.PLAYER_RECEIVED_HTTP_ERROR;
                }
                break;
            case PlayerErrorMapper.BAD_INPUT:
                // Retries while the count is 0, 1 or 2, so the fourth bad input is reported and the
                // count starts again. Each retry builds a new HLS source from the streaming URL. A
                // null player or factory throws.
                if (badInputRetryCount < 3) {
                    TivoLogger.error(logTag, "Player got EXO_BAD_INPUT error, which is likely due to decryption flaw, trying again; for exception: " + e);
                    badInputRetryCount++;
                    SimpleExoPlayer player = exoPlayer.getPlayer();
                    if (player == null) {
                        throw new NullPointerException();
                    }
                    HlsMediaSource.Factory factory = exoPlayer.getHlsMediaSourceFactory();
                    if (factory == null) {
                        throw new NullPointerException();
                    }
                    player.prepare(factory.createMediaSource(Uri.parse(exoPlayer.getStreamingUrl())));
                    return;
                }
                badInputRetryCount = 0;
                errorMessage = "VideoPlayer Bad input error = ";
                errorType = StreamErrorEnum.PLAYER_STREAM_BAD_INPUT;
                break;
            case 87:
                errorMessage = "Illegal state exception = ";
                errorType = StreamErrorEnum.PLAYER_ERROR_GENERIC;
                break;
            case 94:
                errorMessage = "Illegal seek position state exception = ";
                errorType = StreamErrorEnum.PLAYER_ERROR_GENERIC;
                break;
            // Keeps PLAYER_ERROR_GENERIC and the default prefix. Placing default before case 15
            // has no effect on which case runs, because a switch selects by value.
            default:
                break;

            case 15:
                errorMessage = " Play URL stream exception, Internal error  = ";
                errorType = StreamErrorEnum.PLAYER_ERROR_GENERIC;
                break;
        }

        // One report for everything not handled above. Every branch that handles an error itself
        // returns before this line, so each error produces at most one report.
        exoPlayer.reportStreamError(errorType, errorCode, errorMessage + mappedError.message);
    }
}
