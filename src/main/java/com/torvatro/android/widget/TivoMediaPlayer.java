package com.torvatro.android.widget;

import android.content.Context;
import android.media.AudioManager;

/**
 * Plays the app's click sounds through the system's sound effects.
 */
public final class TivoMediaPlayer {
    /** The sounds a control can make: a selection, a step down (back, cancel) and a plain click. */
    public enum Sound {
        SELECT(AudioManager.FX_KEY_CLICK),
        PAGE_DOWN(AudioManager.FX_FOCUS_NAVIGATION_DOWN),
        RAW(AudioManager.FX_KEYPRESS_STANDARD);

        private final int effect;

        Sound(int effect) {
            this.effect = effect;
        }
    }

    private static final TivoMediaPlayer INSTANCE = new TivoMediaPlayer();

    private TivoMediaPlayer() {
    }

    public static TivoMediaPlayer getInstance() {
        return INSTANCE;
    }

    public void playSound(Sound sound, Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.playSoundEffect(sound.effect);
        }
    }
}
