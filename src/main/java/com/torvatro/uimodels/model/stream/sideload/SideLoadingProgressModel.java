package com.torvatro.uimodels.model.stream.sideload;

import com.torvatro.shim.stream.StreamErrorEnum;
import com.torvatro.uimodels.model.TitleModel;

/**
 * One download of a recording to the device: what it is, how far it got and what went wrong.
 */
public class SideLoadingProgressModel {
    private final String orderableItemUniqueId;
    private final String recordingId;
    private final TitleModel titleModel;
    private final boolean premiumContent;
    private final boolean sideLoadingAllowed;
    private volatile SideLoadingProgressState state = SideLoadingProgressState.PENDING;
    private volatile StreamErrorEnum errorType;
    private volatile SideLoadErrorCode sideLoadErrorCode;
    private volatile long downloadedSize;
    private volatile long totalSize;
    private volatile boolean recordingInProgress;
    private boolean obscureAdultContent;
    private boolean selectionMode;
    private boolean selected;

    public SideLoadingProgressModel(String orderableItemUniqueId, String recordingId, TitleModel titleModel,
            boolean premiumContent, boolean sideLoadingAllowed) {
        this.orderableItemUniqueId = orderableItemUniqueId;
        this.recordingId = recordingId;
        this.titleModel = titleModel;
        this.premiumContent = premiumContent;
        this.sideLoadingAllowed = sideLoadingAllowed;
    }

    public String getOrderableItemUniqueId() {
        return orderableItemUniqueId;
    }

    public String getRecordingId() {
        return recordingId;
    }

    public SideLoadingProgressState getSideLoadingProgressState() {
        return state;
    }

    void setState(SideLoadingProgressState state) {
        this.state = state;
    }

    public StreamErrorEnum getErrorType() {
        return errorType;
    }

    public SideLoadErrorCode getSideLoadErrorCode() {
        return sideLoadErrorCode;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    /** @return the part downloaded so far, 0 to 100; 0 while the total size is not known */
    public double getDownloadedPercentsProgress() {
        return totalSize > 0 ? Math.min(100.0, downloadedSize * 100.0 / totalSize) : 0;
    }

    public boolean isSideLoadingAllowed() {
        return sideLoadingAllowed;
    }

    public boolean isPremiumContent() {
        return premiumContent;
    }

    public boolean isRecordingInProgress() {
        return recordingInProgress;
    }

    public boolean shouldObscureAdultContent() {
        return obscureAdultContent;
    }

    public TitleModel getTitleModel() {
        return titleModel;
    }

    public boolean hasTitle() {
        return titleModel != null && titleModel.getTitle() != null && !titleModel.getTitle().isEmpty();
    }

    public String getSubtitle() {
        return titleModel == null ? null : titleModel.getSubtitle();
    }

    public boolean hasSubtitle() {
        return getSubtitle() != null && !getSubtitle().isEmpty();
    }

    public boolean inSelectionMode() {
        return selectionMode;
    }

    public boolean isSelected() {
        return selected;
    }
}
