package com.torvatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The second line of a list row, such as the episode or the categories of a search result.
 */
public class SubtitleTextView extends AppCompatTextView {

    public SubtitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
