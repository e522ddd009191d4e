package com.torvatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torvatro.uimodels.model.mediaplayer.VideoPlayerViewModel;

/**
 * The container of the programme's information in the legacy player controls: it holds a
 * VideoPlayerInfoPanel, as the newer controls show.
 */
public class VideoInfoWidget extends LinearLayout {

    public VideoInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the programme's details in the panel it holds. */
    public void bind(VideoPlayerViewModel model) {
        ((VideoPlayerInfoPanel) getChildAt(0)).bind(model);
    }
}
