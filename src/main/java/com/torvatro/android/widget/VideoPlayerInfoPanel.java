package com.torvatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The panel with the programme's description, genre, cast, first air date and start time.
 */
public class VideoPlayerInfoPanel extends FrameLayout {

    protected TivoTextView descriptionText, genreText, castMembersText, firstAirDateText, startTimeText;
    protected LinearLayout firstAirDateLayout;

    public VideoPlayerInfoPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
