package com.torvatro.uimodels.model.contentmodel;

/**
 * Handed over when streaming is blocked because the device is on a cellular network. The session
 * that is blocked says how it continues once the user allows cellular streaming.
 */
public class CellularStreamingState {
    private final Runnable enableAction;

    public CellularStreamingState(Runnable enableAction) {
        this.enableAction = enableAction;
    }

    public void updateCellularToEnableState() {
        enableAction.run();
    }
}
