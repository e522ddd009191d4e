/*
 * Holds one ApplicationModel and one StreamingSessionManager, created with the Core and held in
 * final fields, so every getter call returns the same object.
 */
package com.torvatro.uimodels.model;

import com.torvatro.uimodels.stream.StreamingSessionManager;

/**
 * The model layer's core: the application state.
 */
public class Core {

    private final ApplicationModel applicationModel = new ApplicationModel();

    public ApplicationModel getApplicationModel() {
        return applicationModel;
    }

    private final StreamingSessionManager streamingSessionManager = new StreamingSessionManager();

    public StreamingSessionManager getStreamingSessionManager() {
        return streamingSessionManager;
    }
}
