package com.torvatro.uimodels.stream;

/**
 * The answer to the prompt shown when the network changes to cellular during streaming.
 */
public interface CellularStreamingCallback {
    void allowStreamingOnCellular();

    void doNotAllowStreamingOnCellular();
}
