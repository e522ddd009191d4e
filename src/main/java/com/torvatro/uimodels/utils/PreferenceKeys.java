package com.torvatro.uimodels.utils;

/**
 * Keys of the app's stored settings.
 */
public final class PreferenceKeys {
    public static final String PREFERENCE_VIDEO_PLAYER_CLOSED_CAPTION = "video_player_closed_caption";
    /** The name of the audio track the user chose last. */
    public static final String PREFERENCE_VIDEO_PLAYER_AUDIO_TRACK = "video_player_audio_track";
    public static final String PREFERENCE_STREAMING_ON_CELLULAR = "streaming_on_cellular";

    private PreferenceKeys() {
    }
}
