package com.torvatro.android.screens.videoplayer;

import android.view.SurfaceView;

/**
 * Base of the video player fragments that render into a plain SurfaceView.
 */
public class BaseSurfaceVideoPlayerFragment extends BaseVideoPlayerFragment {
    protected SurfaceView surfaceView;
}
