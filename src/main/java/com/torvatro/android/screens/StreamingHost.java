package com.torvatro.android.screens;

/**
 * A screen that hosts a streaming session flow and is told about the flow's progress.
 */
public interface StreamingHost {

    /** The flow's progress dialog went away. */
    void onProgressDialogDismissed();

    /** The user asked to look for the DVR on the network again. */
    void rescanNetwork();
}
