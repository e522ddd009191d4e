package com.torvatro.uimodels.utils;

/**
 * Keys of the app's stored settings.
 */
public final class PreferenceKeys {
    public static final String PREFERENCE_VIDEO_PLAYER_CLOSED_CAPTION = "video_player_closed_caption";

    private PreferenceKeys() {
    }
}
