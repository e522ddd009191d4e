package com.torvatro.uimodels.stream;

/**
 * The kind of content a streaming session switches to.
 */
public enum StreamingContentType {
    RECORDING, OFFER, CHANNEL
}
