package com.torvatro.uimodels.stream;

import com.torvatro.uimodels.model.mediaplayer.VideoPlayerViewModel;
import com.torvatro.uimodels.stream.drm.MobileDrmConfiguration;

import java.util.List;

/**
 * A streaming session whose CDN limits playback by location: an HTTP 403 from it is a
 * geo-location refusal.
 */
public class GeoFencedStreamingSessionModel extends StreamingSessionModel {
    public GeoFencedStreamingSessionModel(int sessionId, List<String> streamingUrls, VideoPlayerViewModel videoPlayerViewModel,
            MobileDrmConfiguration mobileDrmConfiguration, String wbKey, int bookmarkPosition) {
        super(sessionId, streamingUrls, videoPlayerViewModel, mobileDrmConfiguration, wbKey, bookmarkPosition);
    }
}
