package com.torvatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The app's image view; ImageUtils loads pictures from URLs into it.
 */
public class TivoImageView extends AppCompatImageView {

    public TivoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
