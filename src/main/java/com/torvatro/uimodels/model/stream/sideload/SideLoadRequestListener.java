package com.torvatro.uimodels.model.stream.sideload;

import com.torvatro.shim.stream.StreamErrorEnum;

/**
 * Told on the main thread when a request to resume or retry a download cannot be carried out.
 */
public interface SideLoadRequestListener {
    void onSideLoadRequestFailed(StreamErrorEnum error);
}
