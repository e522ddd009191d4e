package com.torvatro.uimodels.model.stream.sideload;

/**
 * Tells whether the downloads are being resumed, while their rows must not take new requests.
 */
public class SideLoadResumeStatus {
    private boolean resumeInProgress;

    public boolean getIsResumeInProgress() {
        return resumeInProgress;
    }
}
