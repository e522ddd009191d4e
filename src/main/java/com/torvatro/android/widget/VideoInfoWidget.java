package com.torvatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The container of the programme's information in the player controls.
 */
public class VideoInfoWidget extends LinearLayout {

    public VideoInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
