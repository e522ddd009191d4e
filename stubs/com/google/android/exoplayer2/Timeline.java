// Stand-in for ExoPlayer 2's Timeline: the windows of the prepared media (one per playlist).
package com.google.android.exoplayer2;

public final class Timeline {
    public static final Timeline EMPTY = new Timeline(new long[0]);

    private final long[] windowDurationsUs;

    public Timeline(long... windowDurationsUs) {
        this.windowDurationsUs = windowDurationsUs;
    }

    public boolean isEmpty() {
        return windowDurationsUs.length == 0;
    }

    public int getWindowCount() {
        return windowDurationsUs.length;
    }

    /** Fills the given window; playlists here carry no wall-clock start time. */
    public Window getWindow(int windowIndex, Window window) {
        window.windowStartTimeMs = C.TIME_UNSET;
        window.durationUs = windowDurationsUs[windowIndex];
        return window;
    }

    public static final class Window {
        public long windowStartTimeMs = C.TIME_UNSET;
        public long durationUs = C.TIME_UNSET;
    }
}
