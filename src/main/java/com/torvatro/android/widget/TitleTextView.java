package com.torvatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text view for a programme's title or subtitle.
 */
public class TitleTextView extends TivoTextView {

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
