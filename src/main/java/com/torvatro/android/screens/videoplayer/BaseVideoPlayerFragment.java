package com.torvatro.android.screens.videoplayer;

import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Base of the video player fragments. Its arguments are the player activity's extras, with the
 * streaming session's id (VideoPlayerActivity.EXTRA_STREAMING_SESSION_ID). The subclass binds the
 * views, then calls onViewsBound, and hands every touch on the video to handleTouchEvent.
 */
public class BaseVideoPlayerFragment extends Fragment {
    protected PlayerView playerView;

    /** Called once the views are bound, whether or not they were found. */
    protected void onViewsBound() {
    }

    protected void handleTouchEvent(MotionEvent event) {
    }
}
