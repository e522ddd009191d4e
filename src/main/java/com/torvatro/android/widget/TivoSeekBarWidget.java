/*
 * Adds nothing to AppCompatSeekBar; its one constructor is the one a layout uses when it inflates
 * the bar.
 */
package com.torvatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The player's seek bar.
 */
public class TivoSeekBarWidget extends AppCompatSeekBar {

    public TivoSeekBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
