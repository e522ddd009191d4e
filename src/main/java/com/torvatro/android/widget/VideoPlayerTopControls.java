package com.torvatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * The player's top controls (title, channel, info, done and trickplay buttons). The generated
 * subclass binds the fields and routes the clicks to the handlers below.
 */
public class VideoPlayerTopControls extends FrameLayout {

    protected LinearLayout channelInfoLayout, doneButton;
    protected ImageView channelDropdownIcon, channelResolutionTypeIcon, playOnTvButton, videoInfoButton,
            playPauseButton, skipBackwardButton, skipForwardButton;
    protected TitleTextView videoTitleText;
    protected TivoTextView videoSubtitleText, channelNumberText, channelLogoText, playerTimeText;
    protected ViewSwitcher channelIconSwitcher;
    protected TivoImageView channelLogoImage;
    protected VideoPlayerInfoPanel infoWidget;
    protected TextView catchupButton;
    protected View unlockButton, topControlsGradient;
    protected RelativeLayout trickplayControlLayout, topControlsLayout;

    public VideoPlayerTopControls(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Runs once the views are bound. */
    protected void afterViews() {
    }

    protected void onCatchupClick() {
    }

    protected void onDoneClick() {
    }

    protected void onShowChannelPicker() {
    }

    protected void onVideoInfoClick() {
    }

    protected void onPlayOnTvClick() {
    }

    protected void onUnlockClick() {
    }

    protected void onSkipBackwardClick() {
    }

    protected void onSkipForwardClick() {
    }

    protected void onPlayPauseClick() {
    }
}
