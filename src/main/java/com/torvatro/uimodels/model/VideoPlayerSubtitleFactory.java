package com.torvatro.uimodels.model;

import unnamed.VideoPlayerSubtitle;

/**
 * Creates the subtitle entries that the video player lists.
 */
public final class VideoPlayerSubtitleFactory {
    private VideoPlayerSubtitleFactory() {
    }

    /** A subtitle carried in the streamed asset itself, at the given text track index. */
    public static VideoPlayerSubtitle createVideoPlayerAssetSubtitle(String name, int index, boolean isClosedCaption) {
        return new VideoPlayerSubtitle(name, index, isClosedCaption);
    }
}
