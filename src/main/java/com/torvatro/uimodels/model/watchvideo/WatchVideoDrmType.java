package com.torvatro.uimodels.model.watchvideo;

/**
 * The DRM server type of a streaming session.
 */
public enum WatchVideoDrmType {
    VERIMATRIX,
    WIDEVINE
}
