/*
 * The full player overlay that wires title, channel, catch-up, seek bar and trickplay controls to
 * one host. setHost reads the content model once to fill the title and info panel and to show
 * live-only controls. Every click handler then forwards to the host, so setHost must run before
 * any click. The volume and info toggles also keep their own state in their view's selected flag
 * or visibility.
 */
package com.torvatro.android.widget;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torvatro.uimodels.model.mediaplayer.VideoPlayerViewModel;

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

    protected VideoPlayerControlsHost host;

    public VideoPlayerControls(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Joins the controls to their screen; the channel and catch-up controls are for live TV only. */
    public void setHost(VideoPlayerControlsHost host) {
        this.host = host;
        // The model is null for content without details, and linear is then false, which hides the
        // channel and catch-up controls.
        VideoPlayerViewModel model = host.getVideoPlayerViewModel();
        boolean linear = model != null && model.isLinear();
        // The title view may be absent from a layout, so it is null-checked. infoWidget,
        // channelInfoLayout, catchupButton and unlockButton are used without checks, so every
        // layout must have them.
        if (videoTitleText != null && model != null) {
            videoTitleText.setText(model.getTitle());
        }
        if (model != null) {
            // VideoInfoWidget.bind casts its first child to VideoPlayerInfoPanel, so that child
            // must be one.
            infoWidget.bind(model);
        }
        channelInfoLayout.setVisibility(linear ? VISIBLE : GONE);
        catchupButton.setVisibility(linear ? VISIBLE : GONE);
        // The unlock button always starts hidden here, whatever the content.
        unlockButton.setVisibility(GONE);
        VideoPlayerControlsHost.bindSeekBar(seekBar, seekBarTimePopLayout, seekBarTimePopText, host);
    }

    /** Shows the playback's position and whether it plays. */
    public void showPlayback(int positionMs, int durationMs, boolean playing) {
        VideoPlayerControlsHost.showPosition(seekBar, startTimeText, totalTimeText, positionMs, durationMs);
        // The play/pause button is selected while playing.
        playPauseButton.setSelected(playing);
    }

    /** Runs once the views are bound. */
    protected void afterViews() {
    }

    protected void onQualityClick() {
        host.onQuality();
    }

    protected void onCatchupClick() {
        host.onCatchUp();
    }

    protected void onBackClick() {
        host.onDone();
    }

    /** Mutes or unmutes the media sound; the icon is selected while muted. */
    protected void onVolumeClick() {
        // The icon's selected flag is the only record of the mute state; the AudioManager is not
        // queried. For example, an unselected icon gives mute = true, sends ADJUST_MUTE and then
        // selects the icon.
        boolean mute = !volumeIcon.isSelected();
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
        volumeIcon.setSelected(mute);
    }

    protected void onShowChannelPicker() {
        host.onChannelPicker();
    }

    protected void onVideoInfoClick() {
        // The panel is toggled here before the host is told, so the host sees the click after the
        // visibility has changed.
        infoWidget.setVisibility(infoWidget.getVisibility() == VISIBLE ? GONE : VISIBLE);
        host.onVideoInfo();
    }

    protected void onPlayOnTvClick() {
        host.onPlayOnTv();
    }

    protected void onUnlockClick() {
        host.onUnlock();
    }

    protected void onAudioAndSubtitlesClick() {
        host.onAudioAndSubtitles();
    }

    protected void onPictureInPictureClick() {
        host.onPictureInPicture();
    }

    protected void onRewindClick() {
        // The constant is negated to get a backward jump: -10000 ms back, against +30000 ms on
        // fast forward.
        host.onSkip(-VideoPlayerControlsHost.SKIP_BACKWARD_MS);
    }

    protected void onFastForwardClick() {
        host.onSkip(VideoPlayerControlsHost.SKIP_FORWARD_MS);
    }

    protected void onPlayPauseClick() {
        host.onPlayPause();
    }
}
