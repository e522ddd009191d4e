package com.torvatro.android.widget;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvatro.uimodels.model.mediaplayer.VideoPlayerViewModel;

/**
 * The player screen as its controls see it: the controls route their handlers here.
 */
public interface VideoPlayerControlsHost {
    int SKIP_BACKWARD_MS = 10000;
    int SKIP_FORWARD_MS = 30000;

    /** The content's details; null for none (a downloaded file). */
    VideoPlayerViewModel getVideoPlayerViewModel();

    void onPlayPause();

    /** Jumps by the given ms, back when negative. */
    void onSkip(int deltaMs);

    void onSeek(int positionMs, boolean scrub);

    /** @return whether closed captions are on now */
    boolean onClosedCaptions();

    void onSubtitles();

    void onAudioAndSubtitles();

    /** @return whether the audio description track plays now */
    boolean onAudioDescription();

    void onQuality();

    void onVideoInfo();

    void onDone();

    void onPlayOnTv();

    void onPictureInPicture();

    void onChannelPicker();

    void onCatchUp();

    void onUnlock();

    /** As H:MM:SS or M:SS. */
    static String formatTime(int ms) {
        int s = Math.max(ms, 0) / 1000;
        return s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60) : String.format("%d:%02d", s / 60, s % 60);
    }

    /** The seek bar scrubs: the time pop-up follows the thumb, and letting go seeks there. */
    static void bindSeekBar(SeekBar seekBar, final View timePopLayout, final TextView timePopText, final VideoPlayerControlsHost host) {
        if (seekBar == null) {
            return;
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && timePopText != null) {
                    timePopText.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (timePopLayout != null) {
                    timePopLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (timePopLayout != null) {
                    timePopLayout.setVisibility(View.GONE);
                }
                host.onSeek(bar.getProgress(), true);
            }
        });
    }

    /** Shows the position on the seek bar (unless the user drags it) and the start and total times. */
    static void showPosition(SeekBar seekBar, TextView startTimeText, TextView totalTimeText, int positionMs, int durationMs) {
        if (seekBar != null && !seekBar.isPressed()) {
            seekBar.setMax(Math.max(durationMs, 0));
            seekBar.setProgress(positionMs);
        }
        if (startTimeText != null) {
            startTimeText.setText(formatTime(positionMs));
        }
        if (totalTimeText != null) {
            totalTimeText.setText(formatTime(durationMs));
        }
    }
}
