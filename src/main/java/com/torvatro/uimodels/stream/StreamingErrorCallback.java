package com.torvatro.uimodels.stream;

/**
 * The actions an error dialog of the streaming flow can take on the session that failed.
 */
public interface StreamingErrorCallback {
    void cancelStreamingOnError();

    void tryStreamingAgain();
}
