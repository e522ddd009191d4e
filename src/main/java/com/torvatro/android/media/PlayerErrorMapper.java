package com.torvatro.android.media;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;

/**
 * Maps an ExoPlaybackException to the player error code that PlayerErrorHandler reports.
 */
final class PlayerErrorMapper {
    static final int BAD_INPUT = 77;
    static final int PLAYLIST_PARSE_ERROR = 78;
    static final int SOURCE_ERROR = 82;
    static final int AUDIO_WRITE_FAILED = 85;
    static final int RENDER_FAILED = 92;

    private PlayerErrorMapper() {
    }

    static final class MappedError {
        final int errorCode;
        final String message;
        /** HTTP status of a failed download, or 0. */
        final int httpStatus;

        MappedError(int errorCode, String message, int httpStatus) {
            this.errorCode = errorCode;
            this.message = message;
            this.httpStatus = httpStatus;
        }
    }

    static MappedError map(ExoPlaybackException e) {
        Throwable cause = e.getCause();
        String message = cause != null ? String.valueOf(cause) : String.valueOf(e);
        int code;
        if (e.type == ExoPlaybackException.TYPE_SOURCE) {
            // Input that is no playlist at all (such as a badly decrypted one) is bad input.
            code = cause instanceof UnrecognizedInputFormatException ? BAD_INPUT
                    : cause instanceof ParserException ? PLAYLIST_PARSE_ERROR : SOURCE_ERROR;
        } else {
            code = cause instanceof AudioSink.WriteException ? AUDIO_WRITE_FAILED : RENDER_FAILED;
        }
        return new MappedError(code, message, 0);
    }
}
