package com.torvatro.uimodels.stream;

/**
 * Error codes that go with a StreamErrorEnum.
 */
public final class StreamErrorCodes {
    /** The error has no numeric code. */
    public static final int NO_ERROR_CODE_AVAILABLE = -1;

    private StreamErrorCodes() {
    }
}
