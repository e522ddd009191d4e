/*
 * Builds the full video player controls by inflating one layout into this view and binding its
 * children into fields inherited from VideoPlayerControls. The constructor registers this view as
 * the only listener of its own notifier. onFinishInflate inflates video_player_controls once and
 * then fires the notifier. onViewChanged then finds the top-bar, trickplay, seek bar, debug and
 * bitrate views, attaches a click handler to each clickable view the layout contains, and ends
 * with afterViews. Nothing in the parent class can rely on these fields before that first
 * onFinishInflate.
 */
package com.torvatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torvatro.android.astound.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoPlayerControls_
    extends VideoPlayerControls
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated and bound a single time per instance.
     */
    private boolean inflated = false;

    /**
     * Belongs to this view alone, so firing it binds only this view's fields.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public VideoPlayerControls_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewNotifier();
    }

    /**
     * Swaps in this view's notifier only while registering. The listener goes to
     * onViewChangedNotifier, and the earlier notifier is restored for its other users.
     */
    private void initViewNotifier() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for an id not present among this view's children, and the cast is
        // unchecked. A wrong type only shows up where the result is assigned.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // All lookups go through the finder, which is this view, so every id must exist in
        // video_player_controls with the matching type for its cast to succeed.
        this.channelInfoLayout = ((LinearLayout) finder.internalFindViewById(R.id.channelInfo));
        this.channelDropdownIcon = ((ImageView) finder.internalFindViewById(R.id.channelDropdownIcon));
        this.backButton = ((ImageView) finder.internalFindViewById(R.id.backButton));
        this.brandingLogoImage = ((ImageView) finder.internalFindViewById(R.id.brandingLogoImage));
        this.videoTitleText = ((TitleTextView) finder.internalFindViewById(R.id.videoTitle));
        this.videoSubtitleText = ((TitleTextView) finder.internalFindViewById(R.id.videoSubtitle));
        this.channelNumberText = ((TivoTextView) finder.internalFindViewById(R.id.channelNumber));
        this.channelResolutionTypeIcon = ((ImageView) finder.internalFindViewById(R.id.channelResolutionTypeIcon));
        this.channelIconSwitcher = ((ViewSwitcher) finder.internalFindViewById(R.id.viewSwitcherChannelIcon));
        this.channelLogoImage = ((TivoImageView) finder.internalFindViewById(R.id.channelLogoImage));
        this.channelLogoText = ((TivoTextView) finder.internalFindViewById(R.id.channelLogoText));
        this.playerTimeText = ((TivoTextView) finder.internalFindViewById(R.id.playerTimeText));
        this.playOnTvButton = ((ImageView) finder.internalFindViewById(R.id.playOnTvButton));
        this.videoInfoButton = ((ImageView) finder.internalFindViewById(R.id.videoInfoButton));
        this.infoWidget = ((VideoInfoWidget) finder.internalFindViewById(R.id.video_player_info_widget));
        this.playPauseButton = ((ImageView) finder.internalFindViewById(R.id.playPauseButton));
        this.skipBackwardButton = ((ImageView) finder.internalFindViewById(R.id.skipBackwardButton));
        this.skipForwardButton = ((ImageView) finder.internalFindViewById(R.id.skipForwardButton));
        this.catchupButton = ((TextView) finder.internalFindViewById(R.id.catchupButton));
        // unlockButton and topControlsGradient take no cast. Their type is inferred from each
        // field's declared type.
        this.unlockButton = finder.internalFindViewById(R.id.unlockButton);
        this.trickplayControlLayout = ((ConstraintLayout) finder.internalFindViewById(R.id.trickplay_control_layout));
        this.topControlsGradient = finder.internalFindViewById(R.id.topControlsLayoutGradient);
        this.totalTimeText = ((TivoTextView) finder.internalFindViewById(R.id.videoTotalTime));
        this.startTimeText = ((TivoTextView) finder.internalFindViewById(R.id.videoStartTime));
        this.seekBar = ((TivoSeekBarWidget) finder.internalFindViewById(R.id.videoPlayerSeekBar));
        this.seekBarTimePopLayout = ((LinearLayout) finder.internalFindViewById(R.id.seekBarTimePopLayout));
        this.seekBarTimePopText = ((TivoTextView) finder.internalFindViewById(R.id.seekBarTimePop));
        this.debugInfoLayout = ((LinearLayout) finder.internalFindViewById(R.id.videoDebugInfo));
        this.bitrateText = ((TivoTextView) finder.internalFindViewById(R.id.video_bitrate));
        this.resolutionText = ((TivoTextView) finder.internalFindViewById(R.id.video_resolution));
        this.xcBitrateText = ((TivoTextView) finder.internalFindViewById(R.id.video_xc_bitrate));
        this.programBitrateText = ((TivoTextView) finder.internalFindViewById(R.id.video_program_bitrate));
        this.dvrBitrateText = ((TivoTextView) finder.internalFindViewById(R.id.video_dvr_bitrate));
        this.healthBitrateText = ((TivoTextView) finder.internalFindViewById(R.id.video_health_bitrate));
        this.downloadIcon = ((ImageView) finder.internalFindViewById(R.id.downloadIconView));
        this.pictureInPictureButton = ((ImageView) finder.internalFindViewById(R.id.pictureInPictureButton));
        this.videoQualityWidget = ((VideoQualityWidget) finder.internalFindViewById(R.id.videoQualityWidget));
        this.volumeIcon = ((ImageView) finder.internalFindViewById(R.id.volumeIcon));
        this.audioAndSubtitlesButton = ((ImageView) finder.internalFindViewById(R.id.audioAndSubtitlesButton));
        this.controlLayout = ((ConstraintLayout) finder.internalFindViewById(R.id.videoPlayerControlLayout));
        this.hardwareControlLayout = ((ConstraintLayout) finder.internalFindViewById(R.id.videoPlayerHardwareControl));
        this.scrubberIcon = ((ImageView) finder.internalFindViewById(R.id.scrubberIcon));
        // Every wiring block below follows the same pattern: it skips a view the layout lacks and
        // otherwise forwards clicks to a handler of the parent class.
        if (videoQualityWidget != null) {
            videoQualityWidget.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onQualityClick();
                }

            });
        }
        if (catchupButton!= null) {
            catchupButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onCatchupClick();
                }

            });
        } 
        if (backButton!= null) {
            backButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onBackClick();
                }

            });
        }
        if (volumeIcon!= null) {
            volumeIcon.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onVolumeClick();
                }

            });
        }
        // The whole channel info row, not just the dropdown icon, is the click target that opens
        // the channel picker.
        if (channelInfoLayout != null) {
            channelInfoLayout.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onShowChannelPicker();
                }

            });
        }
        if (videoInfoButton!= null) {
            videoInfoButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onVideoInfoClick();
                }

            });
        } 
        if (playOnTvButton!= null) {
            playOnTvButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onPlayOnTvClick();
                }

            });
        }
        // unlockButton is wired like the image buttons even though its declared type is left to
        // the field.
        if (unlockButton!= null) {
            unlockButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onUnlockClick();
                }

            });
        }
        if (audioAndSubtitlesButton!= null) {
            audioAndSubtitlesButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onAudioAndSubtitlesClick();
                }

            });
        }
        if (pictureInPictureButton!= null) {
            pictureInPictureButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onPictureInPictureClick();
                }

            });
        } 
        // In this panel the skip buttons call onRewindClick and onFastForwardClick rather than
        // separate skip handlers. Any change to which handler a button uses has to be made in
        // these blocks.
        if (skipBackwardButton!= null) {
            skipBackwardButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onRewindClick();
                }

            });
        } 
        if (skipForwardButton!= null) {
            skipForwardButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onFastForwardClick();
                }

            });
        } 
        // The play/pause button is the last one wired, so every other listener is set before
        // afterViews runs.
        if (playPauseButton!= null) {
            playPauseButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onPlayPauseClick();
                }

            });
        } 
        // Called once, at the end of binding, when every field and listener above is set.
        afterViews();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Children must be attached before the notifier fires, or every lookup in
            // onViewChanged would return null. The parent's onFinishInflate still runs on every
            // call.
            inflate(getContext(), R.layout.video_player_controls, this);
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}
