/*
 * Builds the bottom playback panel by inflating its layout into this view and then wiring the
 * child views into fields inherited from VideoPlayerBottomControls. The constructor registers this
 * view on its own OnViewChangedNotifier. onFinishInflate inflates the layout once and fires that
 * notifier, which calls onViewChanged. onViewChanged looks up each view by id, attaches click
 * handlers and finally runs afterViews. Until that sequence has run, the inherited view fields are
 * unset.
 */
package com.torvatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.torvatro.android.astound.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoPlayerBottomControls_ extends VideoPlayerBottomControls
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so that the layout is inflated and the views are bound only once,
     * even if the method is called again.
     */
    private boolean inflated = false;

    /**
     * A per-instance notifier that holds only this view's listener, so notifying it reaches no
     * other view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public VideoPlayerBottomControls_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewNotifier();
    }

    /**
     * Swaps in this view's notifier only while registering. The listener lands in
     * onViewChangedNotifier, and the previously installed notifier is put back unchanged.
     */
    private void initViewNotifier() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked and takes the type of whatever the caller assigns. The result is
        // null when no child has the id, which is why onViewChanged tests each clickable view
        // before wiring it.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The finder is this view, so each cast must match the view type declared in the inflated
        // layout, or a ClassCastException is thrown here.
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
        this.bottomControlsFrame = ((FrameLayout) finder.internalFindViewById(R.id.videoControlsBottomControlsFrame));
        this.videoQualityWidget = ((VideoQualityWidget) finder.internalFindViewById(R.id.videoQualityWidget));
        this.volumeSeekBar = ((SeekBar) finder.internalFindViewById(R.id.volume_controller_progress));
        this.closedCaptionButton = ((ImageView) finder.internalFindViewById(R.id.closedCaptionButton));
        this.audioDescriptionButton = ((ImageView) finder.internalFindViewById(R.id.audioDescriptionButton));
        this.subtitlesButton = ((ImageView) finder.internalFindViewById(R.id.subtitlesButton));
        this.scrubberIcon = ((ImageView) finder.internalFindViewById(R.id.scrubberIcon));
        // Each handler forwards to a method of the parent class. A view missing from the layout is
        // skipped and does not fail the bind.
        if (videoQualityWidget != null) {
            videoQualityWidget.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onQualityClick();
                }

            });
        }
        if (audioDescriptionButton != null) {
            audioDescriptionButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onAudioDescriptionClick();
                }

            });
        }
        if (subtitlesButton != null) {
            subtitlesButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onSubtitlesClick();
                }

            });
        }
        if (closedCaptionButton != null) {
            closedCaptionButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onClosedCaptionClick();
                }

            });
        }
        // Runs only after every field and listener above is in place, so it can use all of them.
        afterViews();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Inflation must come before notifying, because onViewChanged finds its views among
            // the children this call attaches. super.onFinishInflate runs afterwards whether or
            // not inflation happened.
            inflate(getContext(), R.layout.video_player_bottom_panel_hydra, this);
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}
