/*
 * Wraps a dialog button listener so that a press first asks TivoMediaPlayer to play the chosen
 * system sound effect, then forwards the dialog and button index to the wrapped listener.
 */
package com.torvatro.android.widget;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog button listener that plays a click sound before it runs the wrapped listener.
 */
public class ClickSoundListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final DialogInterface.OnClickListener listener;
    private final TivoMediaPlayer.Sound sound;

    public ClickSoundListener(Context context, DialogInterface.OnClickListener listener, TivoMediaPlayer.Sound sound) {
        this.context = context;
        this.listener = listener;
        this.sound = sound;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TivoMediaPlayer.getInstance().playSound(sound, context);
        // Called with no null check, so the wrapped listener given to the constructor must not be
        // null.
        listener.onClick(dialog, which);
    }
}
