package com.torvatro.core.util;

/**
 * Player buttons whose clicks are tracked for analytics.
 */
public enum MediaButtons {
    CAPS_OFF_BUTTON,
    CAPS_ON_BUTTON,
    DONE_BUTTON,
    DOWNLOAD_BUTTON,
    INFO_BUTTON,
    PAUSE_BUTTON,
    PLAY_BUTTON,
    SKIP_BACKWARD_BUTTON,
    SKIP_FORWARD_BUTTON,
    SWITCH_ON_TV_BUTTON
}
