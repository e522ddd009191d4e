package com.torvatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torvatro.uimodels.model.mediaplayer.VideoPlayerViewModel;

/**
 * The panel with the programme's description, genre, cast, first air date and start time.
 */
public class VideoPlayerInfoPanel extends FrameLayout {

    protected TivoTextView descriptionText, genreText, castMembersText, firstAirDateText, startTimeText;
    protected LinearLayout firstAirDateLayout;

    public VideoPlayerInfoPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the programme's details; the first air date only when known. */
    public void bind(VideoPlayerViewModel model) {
        descriptionText.setText(model.getDescription());
        genreText.setText(model.getGenre());
        castMembersText.setText(model.getCastMembers());
        firstAirDateText.setText(model.getFirstAirDate());
        firstAirDateLayout.setVisibility(model.getFirstAirDate() == null ? GONE : VISIBLE);
        startTimeText.setText(model.getStartTime());
    }
}
