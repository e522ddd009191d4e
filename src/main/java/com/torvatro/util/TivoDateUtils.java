package com.torvatro.util;

import java.text.DateFormat;
import java.util.Date;

/**
 * Date and time texts.
 */
public final class TivoDateUtils {

    private TivoDateUtils() {
    }

    /** @return the time of day of the given moment (ms since the epoch), short style, such as "8:30 PM" */
    public static String formatTime(long timeMillis) {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(timeMillis));
    }
}
