package com.torvatro.uimodels.common;

import com.torvatro.shim.stream.StreamErrorEnum;
import com.torvatro.uimodels.stream.StreamErrorCodes;

/**
 * The error line shown under a streaming or download error message: which error it was and, when
 * there is one, its numeric code.
 */
public final class StreamErrorMessages {

    private StreamErrorMessages() {
    }

    public static String getStreamingErrorMessage(StreamErrorEnum error, int errorCode) {
        return format("Streaming error", error, errorCode);
    }

    public static String getSideLoadingErrorMessage(StreamErrorEnum error, int errorCode) {
        return format("Download error", error, errorCode);
    }

    private static String format(String kind, StreamErrorEnum error, int errorCode) {
        return kind + ": " + error + (errorCode == StreamErrorCodes.NO_ERROR_CODE_AVAILABLE ? "" : " (code " + errorCode + ")");
    }
}
