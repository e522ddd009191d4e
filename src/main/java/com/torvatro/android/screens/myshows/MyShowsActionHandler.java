package com.torvatro.android.screens.myshows;

/**
 * The My Shows screen's answer to the download buttons of its rows.
 */
public interface MyShowsActionHandler {
    /** @return whether the rows may start, pause, resume or retry downloads now */
    boolean isDownloadActionAllowed();

    /** Told before a row asks for a download action on the given item. */
    void onDownloadAction(String orderableItemUniqueId);
}
