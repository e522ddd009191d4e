package com.torvatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The player's controls overlay (title bar, trickplay buttons, seek bar and settings). The
 * generated subclass binds the fields and routes the clicks to the handlers below.
 */
public class VideoPlayerControls extends FrameLayout {

    protected LinearLayout channelInfoLayout, seekBarTimePopLayout, debugInfoLayout;
    protected ImageView channelDropdownIcon, backButton, brandingLogoImage, channelResolutionTypeIcon,
            playOnTvButton, videoInfoButton, playPauseButton, skipBackwardButton, skipForwardButton,
            downloadIcon, pictureInPictureButton, volumeIcon, audioAndSubtitlesButton, scrubberIcon;
    protected TitleTextView videoTitleText, videoSubtitleText;
    protected TivoTextView channelNumberText, channelLogoText, playerTimeText, totalTimeText, startTimeText,
            seekBarTimePopText, bitrateText, resolutionText, xcBitrateText, programBitrateText,
            dvrBitrateText, healthBitrateText;
    protected ViewSwitcher channelIconSwitcher;
    protected TivoImageView channelLogoImage;
    protected VideoInfoWidget infoWidget;
    protected TextView catchupButton;
    protected View unlockButton, topControlsGradient;
    protected ConstraintLayout trickplayControlLayout, controlLayout, hardwareControlLayout;
    protected TivoSeekBarWidget seekBar;
    protected VideoQualityWidget videoQualityWidget;

    public VideoPlayerControls(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Runs once the views are bound. */
    protected void afterViews() {
    }

    protected void onQualityClick() {
    }

    protected void onCatchupClick() {
    }

    protected void onBackClick() {
    }

    protected void onVolumeClick() {
    }

    protected void onShowChannelPicker() {
    }

    protected void onVideoInfoClick() {
    }

    protected void onPlayOnTvClick() {
    }

    protected void onUnlockClick() {
    }

    protected void onAudioAndSubtitlesClick() {
    }

    protected void onPictureInPictureClick() {
    }

    protected void onRewindClick() {
    }

    protected void onFastForwardClick() {
    }

    protected void onPlayPauseClick() {
    }
}
