package com.torvatro.android.utils;

/**
 * Reports an unexpected state of the app (to the log).
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(String message) {
        TivoLogger.error("ErrorReporter", message);
    }
}
