package com.torvatro.uimodels.model.stream.sideload;

import android.os.Handler;
import android.os.Looper;

import com.torvatro.shim.stream.StreamErrorEnum;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the downloads of recordings to this device, by orderable item id, and takes the user's
 * requests on them. The transfer itself is not here yet: requests only move a download's state.
 */
public class SideLoadingManager {
    private final Map<String, SideLoadingProgressModel> downloads = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** @return whether any recording is kept (or being downloaded) on this device */
    public synchronized boolean isShowsOnDeviceAvailable() {
        return !downloads.isEmpty();
    }

    public void startSideLoading(String orderableItemUniqueId) {
        moveTo(orderableItemUniqueId, SideLoadingProgressState.IN_PROGRESS, null);
    }

    public void pauseSideLoading(String orderableItemUniqueId) {
        moveTo(orderableItemUniqueId, SideLoadingProgressState.PAUSED_BY_USER, null);
    }

    /** @param listener told when the download cannot be resumed; may be null */
    public void resumeSideLoading(String orderableItemUniqueId, SideLoadRequestListener listener) {
        moveTo(orderableItemUniqueId, SideLoadingProgressState.IN_PROGRESS, listener);
    }

    /** @param listener told when the download cannot be retried; may be null */
    public void retrySideLoading(String orderableItemUniqueId, SideLoadRequestListener listener) {
        moveTo(orderableItemUniqueId, SideLoadingProgressState.IN_PROGRESS, listener);
    }

    /** Removes the premium downloads of the given recording from the device. */
    public synchronized void deletePremiumRecordingByRecordingId(String recordingId) {
        downloads.values().removeIf(m -> m.isPremiumContent() && m.getRecordingId() != null
                && m.getRecordingId().equals(recordingId));
    }

    /**
     * Refreshes the stored premium reference of the given recording. No reference is stored
     * until downloads keep their licence data, so there is nothing to refresh yet.
     */
    public void updatePremiumRecordingReference(String recordingId) {
    }

    private void moveTo(String id, SideLoadingProgressState state, final SideLoadRequestListener listener) {
        synchronized (this) {
            SideLoadingProgressModel model = downloads.get(id);
            if (model != null) {
                model.setState(state);
                return;
            }
        }
        // Unknown download: nothing to resume or retry.
        if (listener != null) {
            mainHandler.post(() -> listener.onSideLoadRequestFailed(StreamErrorEnum.SIDELOAD_FAILED));
        }
    }
}
