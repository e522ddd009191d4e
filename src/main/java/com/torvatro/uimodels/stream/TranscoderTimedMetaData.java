package com.torvatro.uimodels.stream;

import java.util.Arrays;

/**
 * Timed metadata that the DVR's transcoder puts in the stream (ID3 PRIV frames owned by the DVR).
 */
public class TranscoderTimedMetaData {
    private byte[] data = new byte[0];

    /** Keeps the frame's private data from the given offset on. */
    public void setTimedMetaData(byte[] privateData, int offset) {
        data = Arrays.copyOfRange(privateData, offset, privateData.length);
    }
}
