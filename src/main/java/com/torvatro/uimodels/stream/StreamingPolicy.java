package com.torvatro.uimodels.stream;

/**
 * App-wide streaming policy: whether the user has allowed streaming and downloading over a
 * cellular network. The choice lasts until the app process ends.
 */
public final class StreamingPolicy {
    private static volatile boolean cellularAllowed = false;

    private StreamingPolicy() {
    }

    public static void allowStreamingOnCellularNetwork() {
        cellularAllowed = true;
    }

    public static boolean isStreamingAllowedOnCellularNetwork() {
        return cellularAllowed;
    }
}
