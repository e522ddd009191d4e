package com.torvatro.uimodels.stream;

/**
 * Video quality a streaming session asks the transcoder for. AUTO lets the player adapt the bit
 * rate to the network.
 */
public enum VideoModeEnum {
    AUTO, HIGH, MEDIUM, LOW
}
