package com.torvatro.android.utils;

/**
 * String helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    /** A string that is not null and not blank. */
    public static boolean isValid(String text) {
        return text != null && !text.trim().isEmpty();
    }

    /** Formats a percentage with at most one decimal, for example 42.9 as "42.9%" and 42 as "42%". */
    public static String formatPercent(double percent) {
        return new java.text.DecimalFormat("0.#").format(percent) + "%";
    }

    /** Puts an episode subtitle in quotes; null gives "". */
    public static String formatSubtitle(String subtitle) {
        return subtitle == null ? "" : "\u201C" + subtitle + "\u201D";
    }
}
