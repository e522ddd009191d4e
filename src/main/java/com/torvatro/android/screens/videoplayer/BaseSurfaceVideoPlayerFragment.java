/*
 * Plays a local file in Android's MediaPlayer and overrides the base fragment's player hooks, so
 * the shared controls act on MediaPlayer instead of the streaming player. Preparing is
 * asynchronous. The prepared flag gates every MediaPlayer call that needs a prepared player, and
 * playback starts either when preparing ends while the screen is resumed or at the next onResume.
 * A main-thread handler refreshes the controls every second between onResume and onPause. The
 * surface callbacks attach and detach MediaPlayer's display as the SurfaceView's surface comes and
 * goes.
 */
package com.torvatro.android.screens.videoplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torvatro.android.utils.TivoLogger;
import com.torvatro.shim.stream.StreamErrorEnum;
import com.torvatro.uimodels.stream.StreamErrorCodes;

import java.io.IOException;

/**
 * Base of the video player fragments that render into a plain SurfaceView: a finished download
 * (VideoPlayerActivity.EXTRA_DOWNLOADED_FILE) plays offline in Android's MediaPlayer. When the
 * MediaPlayer cannot open or play it, the screen's flow shows the download-playback error.
 */
public class BaseSurfaceVideoPlayerFragment extends BaseVideoPlayerFragment implements SurfaceHolder.Callback {
    private static final String TAG = "SurfaceVideoPlayer";
    protected SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    /**
     * Set only by the prepared listener. Until then, position and duration read as 0, and play,
     * pause and seek do nothing, because MediaPlayer does not allow these calls before it is
     * prepared.
     */
    private boolean prepared;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Shows the position every second while the screen is in the foreground. */
    private final Runnable positionUpdate = new Runnable() {
        @Override
        public void run() {
            showPlayback();
            // The runnable reposts itself, so the refresh loop runs until onPause removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onViewsBound() {
        super.onViewsBound();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(player -> {
            prepared = true;
            // Preparing can finish while the screen is paused; in that case playback waits for
            // onResume, which checks prepared.
            if (isResumed()) {
                player.start();
            }
            showPlayback();
        });
        mediaPlayer.setOnCompletionListener(player -> showPlayback());
        mediaPlayer.setOnErrorListener((player, what, extra) -> {
            failed("playback failed: " + what + "/" + extra);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            mediaPlayer.setDataSource(requireArguments().getString(VideoPlayerActivity.EXTRA_DOWNLOADED_FILE));
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            failed("can't open the download: " + e);
        }
        if (surfaceView != null) {
            surfaceView.getHolder().addCallback(this);
        }
    }

    private void failed(String state) {
        TivoLogger.e(TAG, state);
        ((VideoPlayerActivity) requireActivity()).flow.onSessionFlowError(StreamErrorEnum.SIDELOAD_PLAYER_ERROR_GENERIC,
                StreamErrorCodes.NO_ERROR_CODE_AVAILABLE, state, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (prepared) {
            mediaPlayer.start();
        }
        // Posted rather than run directly, so the first refresh happens on the next turn of the
        // main loop.
        handler.post(positionUpdate);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(positionUpdate);
        // isPlayerPlaying checks prepared first, so pausing before preparation is skipped.
        if (isPlayerPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaching the display keeps MediaPlayer from drawing into a surface that no longer
        // exists.
        mediaPlayer.setDisplay(null);
    }

    @Override
    protected boolean isPlayerPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    protected int getPlayerPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    protected int getPlayerDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    protected void playerPlay() {
        if (prepared) {
            mediaPlayer.start();
        }
    }

    @Override
    protected void playerPause() {
        if (prepared) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void playerSeekTo(int positionMs, boolean scrub) {
        if (prepared) {
            // The target is clamped to the content. With a 60000 ms duration, 65000 becomes 60000,
            // and a skip of -10000 from 2000 becomes 0.
            mediaPlayer.seekTo(Math.max(0, Math.min(positionMs, mediaPlayer.getDuration())));
        }
    }
}
