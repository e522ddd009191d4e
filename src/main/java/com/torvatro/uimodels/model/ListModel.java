package com.torvatro.uimodels.model;

import com.torvatro.shared.common.ModelError;

/**
 * A list of item models that loads on its own and tells one listener how it went, on the main
 * thread.
 */
public interface ListModel {

    interface Listener {
        void onModelReady();

        void onEmptyList();

        void onModelError(ModelError error);
    }

    void setListener(Listener listener);
}
