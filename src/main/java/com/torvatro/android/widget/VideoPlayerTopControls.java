/*
 * The top player bar with the title, channel, done, info and trickplay buttons. It takes the host
 * and content model once in setHost and forwards each click to the host. setHost must come before
 * any click, since every handler dereferences host.
 */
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

import com.torvatro.uimodels.model.mediaplayer.VideoPlayerViewModel;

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

    protected VideoPlayerControlsHost host;

    public VideoPlayerTopControls(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Joins the controls to their screen; the channel and catch-up controls are for live TV only. */
    public void setHost(VideoPlayerControlsHost host) {
        this.host = host;
        VideoPlayerViewModel model = host.getVideoPlayerViewModel();
        // linear is false when no model exists, so the channel and catch-up controls are hidden.
        boolean linear = model != null && model.isLinear();
        if (model != null) {
            // The title and info panel are filled only when a model exists; videoTitleText is not
            // null-checked here.
            videoTitleText.setText(model.getTitle());
            infoWidget.bind(model);
        }
        channelInfoLayout.setVisibility(linear ? VISIBLE : GONE);
        catchupButton.setVisibility(linear ? VISIBLE : GONE);
        // The unlock button always starts hidden.
        unlockButton.setVisibility(GONE);
    }

    public void showPlayback(boolean playing) {
        // The play/pause button is selected while playing.
        playPauseButton.setSelected(playing);
    }

    /** Runs once the views are bound. */
    protected void afterViews() {
    }

    protected void onCatchupClick() {
        host.onCatchUp();
    }

    protected void onDoneClick() {
        host.onDone();
    }

    protected void onShowChannelPicker() {
        host.onChannelPicker();
    }

    protected void onVideoInfoClick() {
        // This flips the panel's visibility between VISIBLE and GONE, then notifies the host.
        infoWidget.setVisibility(infoWidget.getVisibility() == VISIBLE ? GONE : VISIBLE);
        host.onVideoInfo();
    }

    protected void onPlayOnTvClick() {
        host.onPlayOnTv();
    }

    protected void onUnlockClick() {
        host.onUnlock();
    }

    protected void onSkipBackwardClick() {
        // A negated constant gives a 10000 ms jump back.
        host.onSkip(-VideoPlayerControlsHost.SKIP_BACKWARD_MS);
    }

    protected void onSkipForwardClick() {
        host.onSkip(VideoPlayerControlsHost.SKIP_FORWARD_MS);
    }

    protected void onPlayPauseClick() {
        host.onPlayPause();
    }
}
