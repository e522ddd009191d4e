package com.torvatro.android.screens.content.infopane;

/**
 * The pane with a content item's details, from which streaming is started.
 */
public interface InfoPane {
    /** Back to its state before streaming was asked for (after an error or once the player starts). */
    void reset();
}
