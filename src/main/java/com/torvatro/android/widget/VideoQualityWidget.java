/*
 * A TivoTextView for the quality button that adds no behaviour of its own, so it keeps
 * setTitleWithYear.
 */
package com.torvatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The player's video quality button.
 */
public class VideoQualityWidget extends TivoTextView {

    public VideoQualityWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
