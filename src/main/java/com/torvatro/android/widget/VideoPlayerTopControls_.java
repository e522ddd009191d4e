/*
 * Builds the top bar of the video player from the video_player_top_controls_hydra layout and binds
 * its views into fields inherited from VideoPlayerTopControls. The constructor registers this view
 * on its own notifier. The first onFinishInflate inflates the layout into this view and fires that
 * notifier, which runs onViewChanged to look up the views, attach click handlers and finally call
 * afterViews. The inherited view fields are unset until then.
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

import com.torvatro.android.astound.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoPlayerTopControls_
    extends VideoPlayerTopControls
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation and rebinding if onFinishInflate runs again.
     */
    private boolean inflated = false;

    /**
     * Private to this view, so notifying it binds only this instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public VideoPlayerTopControls_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewNotifier();
    }

    /**
     * Swaps in this view's notifier just long enough to register it as listener, then restores the
     * notifier that was current before.
     */
    private void initViewNotifier() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The result is null when the id is absent, and the cast is unchecked.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Every lookup goes through the finder, which is this view. A type mismatch between a cast
        // and the layout surfaces here as a ClassCastException.
        this.channelInfoLayout = ((LinearLayout) finder.internalFindViewById(R.id.channelInfo));
        this.channelDropdownIcon = ((ImageView) finder.internalFindViewById(R.id.channelDropdownIcon));
        this.videoTitleText = ((TitleTextView) finder.internalFindViewById(R.id.videoTitle));
        this.videoSubtitleText = ((TivoTextView) finder.internalFindViewById(R.id.videoSubtitle));
        this.channelNumberText = ((TivoTextView) finder.internalFindViewById(R.id.channelNumber));
        this.channelResolutionTypeIcon = ((ImageView) finder.internalFindViewById(R.id.channelResolutionTypeIcon));
        this.channelIconSwitcher = ((ViewSwitcher) finder.internalFindViewById(R.id.viewSwitcherChannelIcon));
        this.channelLogoImage = ((TivoImageView) finder.internalFindViewById(R.id.channelLogoImage));
        this.channelLogoText = ((TivoTextView) finder.internalFindViewById(R.id.channelLogoText));
        this.playerTimeText = ((TivoTextView) finder.internalFindViewById(R.id.playerTimeText));
        this.playOnTvButton = ((ImageView) finder.internalFindViewById(R.id.playOnTvButton));
        this.videoInfoButton = ((ImageView) finder.internalFindViewById(R.id.videoInfoButton));
        this.doneButton = ((LinearLayout) finder.internalFindViewById(R.id.doneButton));
        // infoWidget is cast to VideoPlayerInfoPanel here, so the view with this id in this layout
        // must be of that type.
        this.infoWidget = ((VideoPlayerInfoPanel) finder.internalFindViewById(R.id.video_player_info_widget));
        this.playPauseButton = ((ImageView) finder.internalFindViewById(R.id.playPauseButton));
        this.skipBackwardButton = ((ImageView) finder.internalFindViewById(R.id.skipBackwardButton));
        this.skipForwardButton = ((ImageView) finder.internalFindViewById(R.id.skipForwardButton));
        this.catchupButton = ((TextView) finder.internalFindViewById(R.id.catchupButton));
        // unlockButton and topControlsGradient take their type from the field declarations, with
        // no explicit cast.
        this.unlockButton = finder.internalFindViewById(R.id.unlockButton);
        this.trickplayControlLayout = ((RelativeLayout) finder.internalFindViewById(R.id.trickplay_control_layout));
        this.topControlsLayout = ((RelativeLayout) finder.internalFindViewById(R.id.topControls));
        this.topControlsGradient = finder.internalFindViewById(R.id.topControlsLayoutGradient);
        // Each block skips a view the layout does not contain and otherwise forwards clicks to a
        // handler of the parent class.
        if (catchupButton!= null) {
            catchupButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onCatchupClick();
                }

            });
        } 
        // doneButton is a LinearLayout, so the whole layout is the click target.
        if (doneButton!= null) {
            doneButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onDoneClick();
                }

            });
        } 
        if (channelInfoLayout!= null) {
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
        if (unlockButton!= null) {
            unlockButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onUnlockClick();
                }

            });
        } 
        // Unlike the full controls panel, these skip buttons call onSkipBackwardClick and
        // onSkipForwardClick.
        if (skipBackwardButton!= null) {
            skipBackwardButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onSkipBackwardClick();
                }

            });
        } 
        if (skipForwardButton!= null) {
            skipForwardButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onSkipForwardClick();
                }

            });
        } 
        if (playPauseButton!= null) {
            playPauseButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onPlayPauseClick();
                }

            });
        } 
        // Runs once, after all fields and listeners above are set.
        afterViews();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Children must be attached before the notifier fires, so that onViewChanged finds
            // them. super.onFinishInflate runs on every call.
            inflate(getContext(), R.layout.video_player_top_controls_hydra, this);
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}
