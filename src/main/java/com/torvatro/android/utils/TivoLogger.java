package com.torvatro.android.utils;

import android.util.Log;

/**
 * The app's log: a thin layer over android.util.Log (long and short method names alike).
 */
public final class TivoLogger {

    private TivoLogger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /** Logs the message, formatted with the arguments when there are any. */
    public static void debug(String tag, String message, Object... args) {
        debug(tag, args.length == 0 ? message : String.format(message, args));
    }

    public static void debug(String tag, String message, Throwable throwable) {
        Log.d(tag, String.valueOf(message), throwable);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void i(String tag, String message, Throwable throwable) {
        Log.i(tag, String.valueOf(message), throwable);
    }

    public static void v(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        warn(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    /**
     * Logs an error under the app's general tag.
     */
    public static void errorUntagged(String message) {
        error("Tivo", message);
    }
}
