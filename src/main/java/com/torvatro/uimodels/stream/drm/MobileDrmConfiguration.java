package com.torvatro.uimodels.stream.drm;

import com.torvatro.uimodels.model.watchvideo.WatchVideoDrmType;

/**
 * The DRM settings of a streaming session: server type and URL, and one custom request header.
 */
public class MobileDrmConfiguration {
    private final WatchVideoDrmType serverType;
    private final String serverUrl;
    private final String customHeaderName;
    private final String customHeaderValue;

    public MobileDrmConfiguration(WatchVideoDrmType serverType, String serverUrl, String customHeaderName, String customHeaderValue) {
        this.serverType = serverType;
        this.serverUrl = serverUrl;
        this.customHeaderName = customHeaderName;
        this.customHeaderValue = customHeaderValue;
    }

    public WatchVideoDrmType getMobileDrmServerType() {
        return serverType;
    }

    public String getMobileDrmServerUrl() {
        return serverUrl;
    }

    public String getMobileDrmCustomHeaderName() {
        return customHeaderName;
    }

    /** The value of the named custom header, or null for another name. */
    public String getMobileDrmCustomHeaderValue(String headerName) {
        return headerName != null && headerName.equals(customHeaderName) ? customHeaderValue : null;
    }
}
