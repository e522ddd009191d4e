package com.torvatro.uimodels.model.mediaplayer;

/**
 * The content-switching side of a live view model: whether the viewer is watching behind live.
 */
public class ContentSwitchVideoPlayerViewModel {
    /** Further behind live than this (ms) counts as catching up. */
    private static final double CATCH_UP_MARGIN_MS = 60_000;

    private final VideoPlayerViewModel videoPlayerViewModel;

    public ContentSwitchVideoPlayerViewModel(VideoPlayerViewModel videoPlayerViewModel) {
        this.videoPlayerViewModel = videoPlayerViewModel;
    }

    public boolean isCatchingUp() {
        return videoPlayerViewModel.getLiveOffset() > CATCH_UP_MARGIN_MS;
    }
}
