package com.torvatro.uimodels.stream.analytics;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.torvatro.uimodels.model.mediaplayer.VideoAnalyticsModelListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The figures of a playback as the diagnostics screen shows them: the bitrates played so far,
 * each with its DiagnosticsInfoItem, and the item being filled now.
 */
public class VideoAnalyticsModel {
    protected final List<String> bitrates = new ArrayList<>();
    protected final List<DiagnosticsInfoItem> items = new ArrayList<>();
    protected DiagnosticsInfoItem currentItem = new DiagnosticsInfoItem();
    protected long connectionSpeedBps;
    private final long createdAt = SystemClock.elapsedRealtime();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VideoAnalyticsModelListener listener;

    public void setVideoAnalyticsModelListener(VideoAnalyticsModelListener listener) {
        this.listener = listener;
    }

    public long getConnectionSpeedBps() {
        return connectionSpeedBps;
    }

    /** The time since the playback began, as [H:]MM:SS. */
    public String getWatchedDuration() {
        return DateUtils.formatElapsedTime((SystemClock.elapsedRealtime() - createdAt) / 1000);
    }

    public int getBitrateListCount() {
        return bitrates.size();
    }

    public String getBitrateAt(int index) {
        return bitrates.get(index);
    }

    /** The item of the bitrate at the index; past the list's end, the item being filled now. */
    public DiagnosticsInfoItem getStreamingDiagnosticsInfoItemByIndex(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : currentItem;
    }

    /** Tells the listener, on the main thread, that the list of bitrates and the figures changed. */
    protected void notifyBitratesChanged() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.refreshBitrates();
                    listener.onAnalyticsUpdated();
                }
            }
        });
    }

    /** Tells the listener, on the main thread, that the figures changed. */
    protected void notifyAnalyticsUpdated() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAnalyticsUpdated();
                }
            }
        });
    }
}
