package com.torvatro.uimodels.stream;

/**
 * Offered after watching a recording or a download to the end: keep the content or delete it.
 * The session that creates it says what deleting and keeping do.
 */
public class ContentCleanupState {
    private final boolean downloadedContent;
    private final Runnable keepAction;
    private final Runnable deleteAction;

    public ContentCleanupState(boolean downloadedContent, Runnable keepAction, Runnable deleteAction) {
        this.downloadedContent = downloadedContent;
        this.keepAction = keepAction;
        this.deleteAction = deleteAction;
    }

    public boolean isDownloadedContent() {
        return downloadedContent;
    }

    public void keepContent() {
        keepAction.run();
    }

    public void deleteContent() {
        deleteAction.run();
    }
}
