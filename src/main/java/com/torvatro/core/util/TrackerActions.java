package com.torvatro.core.util;

/**
 * Player actions that are tracked for analytics.
 */
public enum TrackerActions {
    BUTTON_CLICK,
    MEDIA_OPEN,
    MEDIA_PAUSE,
    MEDIA_RESUME,
    MEDIA_SCRUB,
    MEDIA_START
}
