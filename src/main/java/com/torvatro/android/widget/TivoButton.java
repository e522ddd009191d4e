/*
 * Adds no behaviour to AppCompatButton; its one constructor is the one a layout uses when it
 * inflates the button.
 */
package com.torvatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button.
 */
public class TivoButton extends AppCompatButton {

    public TivoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
