package com.torvatro.uimodels.model.mediaplayer;

/**
 * Gives the special views of a video player view model.
 */
public class VideoPlayerViewModelConverter {

    public ContentSwitchVideoPlayerViewModel getContentSwitchVideoPlayerViewModel(VideoPlayerViewModel videoPlayerViewModel) {
        return new ContentSwitchVideoPlayerViewModel(videoPlayerViewModel);
    }
}
