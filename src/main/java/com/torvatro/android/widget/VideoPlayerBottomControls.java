/*
 * The lower player strip that handles scrubbing, position times, media volume, and the quality,
 * caption, subtitle and audio description buttons. The views must be bound before setHost runs,
 * because setHost uses volumeSeekBar without a null check. Each click handler dereferences host,
 * so setHost must also come before any click. showPlayback needs no host and can run whenever new
 * positions arrive.
 */
package com.torvatro.android.widget;

import android.content.Context;
import android.media.AudioManager;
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

    protected VideoPlayerControlsHost host;

    public VideoPlayerBottomControls(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Joins the controls to their screen; the volume bar sets the media volume. */
    public void setHost(VideoPlayerControlsHost host) {
        this.host = host;
        // bindSeekBar returns at once on a null seek bar. Otherwise letting go of the thumb seeks
        // through this host.
        VideoPlayerControlsHost.bindSeekBar(seekBar, seekBarTimePopLayout, seekBarTimePopText, host);
        final AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // The bar's range is the music stream's own step count, so a progress value is a volume
        // index. For example, a maximum of 15 and a current volume of 7 put the thumb just under
        // halfway. Both values are read only here, so a volume change made outside this bar does
        // not move it.
        volumeSeekBar.setMax(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The fromUser check skips programmatic progress changes, so only a drag sets the
                // volume. The flags of 0 ask for no system volume UI.
                if (fromUser) {
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /** Shows the playback's position, and whether closed captions can be and are on. */
    public void showPlayback(int positionMs, int durationMs, boolean captionsAvailable, boolean captionsOn) {
        // While the user presses the seek bar, showPosition leaves it alone so the drag is not
        // overwritten, but it still updates both time texts.
        VideoPlayerControlsHost.showPosition(seekBar, startTimeText, totalTimeText, positionMs, durationMs);
        closedCaptionButton.setEnabled(captionsAvailable);
        closedCaptionButton.setSelected(captionsOn);
    }

    /** Runs once the views are bound. */
    protected void afterViews() {
    }

    protected void onQualityClick() {
        host.onQuality();
    }

    protected void onAudioDescriptionClick() {
        // The button takes the state the host reports back, not a local toggle, so it matches what
        // the host actually did.
        audioDescriptionButton.setSelected(host.onAudioDescription());
    }

    protected void onSubtitlesClick() {
        host.onSubtitles();
    }

    protected void onClosedCaptionClick() {
        closedCaptionButton.setSelected(host.onClosedCaptions());
    }
}
