package com.torvatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * The player's bottom controls (seek bar, times, volume, quality and caption buttons). The
 * generated subclass binds the fields and routes the clicks to the handlers below.
 */
public class VideoPlayerBottomControls extends FrameLayout {

    protected TivoTextView totalTimeText, startTimeText, seekBarTimePopText, bitrateText, resolutionText,
            xcBitrateText, programBitrateText, dvrBitrateText, healthBitrateText;
    protected TivoSeekBarWidget seekBar;
    protected LinearLayout seekBarTimePopLayout, debugInfoLayout;
    protected ImageView downloadIcon, closedCaptionButton, audioDescriptionButton, subtitlesButton, scrubberIcon;
    protected FrameLayout bottomControlsFrame;
    protected VideoQualityWidget videoQualityWidget;
    protected SeekBar volumeSeekBar;

    public VideoPlayerBottomControls(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Runs once the views are bound. */
    protected void afterViews() {
    }

    protected void onQualityClick() {
    }

    protected void onAudioDescriptionClick() {
    }

    protected void onSubtitlesClick() {
    }

    protected void onClosedCaptionClick() {
    }
}
