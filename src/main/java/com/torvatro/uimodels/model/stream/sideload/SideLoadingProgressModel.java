package com.torvatro.uimodels.model.stream.sideload;

import com.torvatro.android.adapter.items.ListItemModel;
import com.torvatro.shared.util.CurrentDeviceHolder;
import com.torvatro.shim.stream.StreamErrorEnum;
import com.torvatro.uimodels.model.TitleModel;

import org.json.JSONObject;

import java.io.File;

/**
 * One download of a recording to the device: what it is, how far it got and what went wrong.
 * SideLoadingManager moves it on; the rows of the shows on device show it.
 */
public class SideLoadingProgressModel implements ListItemModel {
    private final String orderableItemUniqueId;
    private final String recordingId;
    private final TitleModel titleModel;
    private final boolean premiumContent;
    private final boolean outOfHomeAllowed;
    private final boolean obscureAdultContent;
    private final File file;
    private volatile SideLoadingProgressState state = SideLoadingProgressState.PENDING;
    private volatile StreamErrorEnum errorType;
    private volatile SideLoadErrorCode sideLoadErrorCode;
    private volatile long downloadedSize;
    private volatile long totalSize;
    private boolean recordingInProgress;
    private boolean selectionMode;
    private boolean selected;
    /** Bumped by every start, resume, retry and pause: a transfer of an older turn stops. */
    int turn;
    /** The expiry and licence facts the download was given: "id", "downloadExpires", "premiumLicence". */
    volatile JSONObject licence;

    /**
     * @param outOfHomeAllowed whether the content may be downloaded away from home
     * @param file where the recording is kept on the device
     */
    public SideLoadingProgressModel(String orderableItemUniqueId, String recordingId, TitleModel titleModel,
            boolean premiumContent, boolean outOfHomeAllowed, boolean obscureAdultContent, File file) {
        this.orderableItemUniqueId = orderableItemUniqueId;
        this.recordingId = recordingId;
        this.titleModel = titleModel;
        this.premiumContent = premiumContent;
        this.outOfHomeAllowed = outOfHomeAllowed;
        this.obscureAdultContent = obscureAdultContent;
        this.file = file;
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

    void setError(StreamErrorEnum errorType, SideLoadErrorCode sideLoadErrorCode) {
        this.errorType = errorType;
        this.sideLoadErrorCode = sideLoadErrorCode;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    void setSizes(long downloadedSize, long totalSize) {
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
    }

    long getTotalSize() {
        return totalSize;
    }

    /** @return the downloaded recording (whole once the state is DONE) */
    public File getFile() {
        return file;
    }

    /** @return the part downloaded so far, 0 to 100; 0 while the total size is not known */
    public double getDownloadedPercentsProgress() {
        return totalSize > 0 ? Math.min(100.0, downloadedSize * 100.0 / totalSize) : 0;
    }

    /** @return false for premium content, and away from home for content that may only be downloaded at home */
    public boolean isSideLoadingAllowed() {
        return !premiumContent && (outOfHomeAllowed
                || CurrentDeviceHolder.hasCurrentDevice() && CurrentDeviceHolder.get().isLocalMode());
    }

    public boolean isPremiumContent() {
        return premiumContent;
    }

    boolean isOutOfHomeAllowed() {
        return outOfHomeAllowed;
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
