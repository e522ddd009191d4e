package com.torvatro.uimodels.model.stream.sideload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torvatro.android.utils.TivoLogger;
import com.torvatro.shared.util.CurrentDeviceHolder;
import com.torvatro.shim.stream.StreamErrorEnum;
import com.torvatro.standin.ServiceStandIn;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.uimodels.model.TitleModel;
import com.torvatro.uimodels.stream.StreamingFlowListener;
import com.torvatro.uimodels.stream.StreamingSessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps the downloads of recordings to this device, by orderable item id (the catalogue item's id),
 * and carries them out: a download copies the recording's file from the DVR in the background. The
 * list is kept in the app's files, so that the shows on the device are there after a restart.
 */
public class SideLoadingManager {
    /** Told on the main thread when a download moves on. */
    public interface Listener {
        /** @param stateChanged whether its state changed, not only its progress */
        void onSideLoadingChanged(SideLoadingProgressModel model, boolean stateChanged);
    }

    private static final String TAG = "SideLoadingManager";
    private final Map<String, SideLoadingProgressModel> downloads = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** The transfers from the DVR running now: sessions of the DVR's that this device uses. */
    private final AtomicInteger transfers = new AtomicInteger();
    private final File dir;
    private final File index;
    private volatile Listener listener;

    public SideLoadingManager(Context context) {
        dir = new File(context.getFilesDir(), "downloads");
        index = new File(dir, "downloads.json");
        load();
    }

    /** @return whether any recording is kept (or being downloaded) on this device */
    public synchronized boolean isShowsOnDeviceAvailable() {
        return !downloads.isEmpty();
    }

    public synchronized List<SideLoadingProgressModel> getDownloads() {
        return new ArrayList<>(downloads.values());
    }

    /** @param listener told of every change of a download; null for none */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Queues the download (PENDING) of the catalogue item's recording, unless it is queued already. */
    public void queue(final String itemId) {
        executor.execute(() -> {
            try {
                JSONObject item = ServiceStandIn.getCatalogueItem(itemId);
                SideLoadingProgressModel model = item == null ? null : create(item);
                synchronized (this) {
                    if (model == null || downloads.containsKey(itemId)) {
                        return;
                    }
                    downloads.put(itemId, model);
                }
                changed(model, true);
            } catch (Exception e) {
                TivoLogger.e(TAG, "Queueing " + itemId + " failed: " + e);
            }
        });
    }

    public void startSideLoading(String orderableItemUniqueId) {
        transfer(orderableItemUniqueId, SideLoadingProgressState.IN_PROGRESS, null);
    }

    public void pauseSideLoading(String orderableItemUniqueId) {
        SideLoadingProgressModel model = get(orderableItemUniqueId);
        if (model != null) {
            synchronized (model) {
                model.turn++;
                model.setState(SideLoadingProgressState.PAUSED_BY_USER);
            }
            changed(model, true);
        }
    }

    /** @param listener told when the download cannot be resumed; may be null */
    public void resumeSideLoading(String orderableItemUniqueId, SideLoadRequestListener listener) {
        transfer(orderableItemUniqueId, SideLoadingProgressState.RESUME, listener);
    }

    /** @param listener told when the download cannot be retried; may be null */
    public void retrySideLoading(String orderableItemUniqueId, SideLoadRequestListener listener) {
        transfer(orderableItemUniqueId, SideLoadingProgressState.RESUME, listener);
    }

    /** Removes the download from the device: its transfer stops, its file and its entry go. */
    public void deleteSideLoading(String orderableItemUniqueId) {
        SideLoadingProgressModel model;
        synchronized (this) {
            model = downloads.remove(orderableItemUniqueId);
        }
        if (model != null) {
            synchronized (model) {
                model.turn++;
            }
            model.getFile().delete();
            changed(model, true);
        }
    }

    /** Removes the premium downloads of the given recording from the device. */
    public void deletePremiumRecordingByRecordingId(String recordingId) {
        for (SideLoadingProgressModel model : getDownloads()) {
            if (model.isPremiumContent() && recordingId != null && recordingId.equals(model.getRecordingId())) {
                deleteSideLoading(model.getOrderableItemUniqueId());
            }
        }
    }

    /** Refreshes the kept expiry and licence facts of the recording's downloads from the service. */
    public void updatePremiumRecordingReference(final String recordingId) {
        executor.execute(() -> {
            try {
                // Without a network the service can't be asked: the kept facts stay.
                JSONObject item = ModelLocator.getNetworkConnectionManager().checkConnection()
                        ? ServiceStandIn.getCatalogueItem(recordingId) : null;
                for (SideLoadingProgressModel model : getDownloads()) {
                    if (item != null && model.getRecordingId().equals(recordingId)) {
                        model.licence = licence(item);
                        save();
                    }
                }
            } catch (Exception e) {
                TivoLogger.e(TAG, "Refreshing the licence of " + recordingId + " failed: " + e);
            }
        });
    }

    /**
     * Checks the download's kept expiry and licence facts before it plays, as Watch checks the item's.
     *
     * @param flow told of an expired download (offered for deletion) or of a licence to clean up
     * @return whether the download may play
     */
    public boolean checkLicence(SideLoadingProgressModel model, StreamingFlowListener flow) {
        String id = model.getOrderableItemUniqueId();
        return StreamingSessionManager.isLicenceValid(model.licence, flow, () -> deleteSideLoading(id));
    }

    private synchronized SideLoadingProgressModel get(String id) {
        return downloads.get(id);
    }

    private void transfer(String id, SideLoadingProgressState state, final SideLoadRequestListener listener) {
        final SideLoadingProgressModel model = get(id);
        if (model == null) {
            // Unknown download: nothing to resume or retry.
            if (listener != null) {
                mainHandler.post(() -> listener.onSideLoadRequestFailed(StreamErrorEnum.SIDELOAD_FAILED));
            }
            return;
        }
        final int turn;
        synchronized (model) {
            turn = ++model.turn;
            model.setState(state);
            model.setError(null, null);
        }
        changed(model, true);
        executor.execute(() -> run(model, turn));
    }

    /** Asks the DVR for the recording and copies it; the DVR's and the network's answers decide the outcome. */
    private void run(SideLoadingProgressModel model, int turn) {
        if (!ModelLocator.getNetworkConnectionManager().checkConnection()) {
            end(model, turn, SideLoadingProgressState.ERROR, StreamErrorEnum.LOST_NETWORK_CONNECTION, null);
            return;
        }
        JSONObject dvr;
        JSONObject recording;
        try {
            dvr = ServiceStandIn.getDvrStatus();
            recording = ServiceStandIn.getDvrRecording(model.getRecordingId());
        } catch (Exception e) {
            end(model, turn, SideLoadingProgressState.ERROR, StreamErrorEnum.SIDELOAD_FAILED, SideLoadErrorCode.RECORDING_SEARCH_FAILED);
            return;
        }
        boolean inHome = CurrentDeviceHolder.hasCurrentDevice() && CurrentDeviceHolder.get().isLocalMode();
        if (recording == null) {
            end(model, turn, SideLoadingProgressState.ERROR, StreamErrorEnum.SIDELOAD_FAILED, SideLoadErrorCode.NO_RECORDING);
        } else if (dvr.optInt("sessionsInUse") + transfers.get() >= dvr.optInt("maxSessions", 1)) {
            end(model, turn, SideLoadingProgressState.ERROR, StreamErrorEnum.STREAMING_MAX_SESSIONS, null);
        } else if (!dvr.optBoolean("locationAuthorised", true)) {
            end(model, turn, SideLoadingProgressState.ERROR,
                    StreamErrorEnum.TRANSCODER_DOWNLOADING_NOT_AUTHORISED_BY_GEO_LOCATION, null);
        } else if (!inHome && !recording.optBoolean("stationDownloadOutOfHome", true)) {
            end(model, turn, SideLoadingProgressState.ERROR,
                    StreamErrorEnum.TRANSCODER_STATION_DOWNLOADING_NOT_AUTHORISED_OOH, null);
        } else {
            transfers.incrementAndGet();
            try {
                copy(model, turn, recording.getLong("size"));
            } catch (Exception e) {
                TivoLogger.e(TAG, "Download of " + model.getRecordingId() + " stopped: " + e);
                if (ModelLocator.getNetworkConnectionManager().checkConnection()) {
                    end(model, turn, SideLoadingProgressState.ERROR, StreamErrorEnum.SIDELOAD_FAILED, null);
                } else {
                    end(model, turn, SideLoadingProgressState.AUTO_PAUSED, null, null);
                }
            } finally {
                transfers.decrementAndGet();
            }
        }
    }

    /** Copies the rest of the recording after the bytes already on the device. */
    private void copy(SideLoadingProgressModel model, int turn, long total) throws Exception {
        File file = model.getFile();
        dir.mkdirs();
        long done = file.length();
        model.setSizes(done, total);
        try (InputStream in = ServiceStandIn.openDvrRecording(model.getRecordingId(), done);
                OutputStream out = new FileOutputStream(file, true)) {
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) >= 0; ) {
                if (!ModelLocator.getNetworkConnectionManager().checkConnection()) {
                    // The network went: the system pauses the download until the user resumes it.
                    end(model, turn, SideLoadingProgressState.AUTO_PAUSED, null, null);
                    return;
                }
                boolean started;
                synchronized (model) {
                    if (model.turn != turn) {
                        return; // paused, or asked for again
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    model.setSizes(done, total);
                    started = model.getSideLoadingProgressState() != SideLoadingProgressState.IN_PROGRESS;
                    model.setState(SideLoadingProgressState.IN_PROGRESS);
                }
                changed(model, started);
            }
        }
        if (done < total) {
            // The DVR's stream ended before the whole recording came.
            throw new EOFException("only " + done + " of " + total + " bytes came");
        }
        end(model, turn, SideLoadingProgressState.DONE, null, null);
    }

    private void end(SideLoadingProgressModel model, int turn, SideLoadingProgressState state, StreamErrorEnum error,
            SideLoadErrorCode code) {
        synchronized (model) {
            if (model.turn != turn) {
                return;
            }
            model.setState(state);
            model.setError(error, code);
        }
        changed(model, true);
    }

    private void changed(final SideLoadingProgressModel model, final boolean stateChanged) {
        if (stateChanged) {
            save();
        }
        mainHandler.post(() -> {
            Listener current = listener;
            if (current != null) {
                current.onSideLoadingChanged(model, stateChanged);
            }
        });
    }

    /** @param entry a catalogue item, or a download as save() keeps it */
    private SideLoadingProgressModel create(JSONObject entry) throws JSONException {
        String id = entry.optString("id");
        SideLoadingProgressModel model = new SideLoadingProgressModel(id, id, new TitleModel(entry.optString("title"),
                entry.optString("year", null), entry.optString("subtitle", null)), entry.optBoolean("premium"),
                entry.optBoolean("downloadOutOfHome", true), entry.optBoolean("adult"), new File(dir, id + ".ts"));
        model.licence = licence(entry);
        return model;
    }

    /** @param entry a catalogue item, or a download as save() keeps it: its expiry and licence facts */
    private static JSONObject licence(JSONObject entry) throws JSONException {
        return new JSONObject().put("id", entry.optString("id")).putOpt("downloadExpires", entry.opt("downloadExpires"))
                .putOpt("premiumLicence", entry.opt("premiumLicence"));
    }

    private synchronized void save() {
        try {
            JSONArray list = new JSONArray();
            for (SideLoadingProgressModel model : downloads.values()) {
                TitleModel title = model.getTitleModel();
                list.put(new JSONObject().put("id", model.getOrderableItemUniqueId()).put("title", title.getTitle())
                        .put("year", title.getMovieYear()).put("subtitle", title.getSubtitle())
                        .put("premium", model.isPremiumContent()).put("downloadOutOfHome", model.isOutOfHomeAllowed())
                        .put("adult", model.shouldObscureAdultContent()).put("size", model.getTotalSize())
                        .putOpt("downloadExpires", model.licence.opt("downloadExpires"))
                        .putOpt("premiumLicence", model.licence.opt("premiumLicence"))
                        .put("state", model.getSideLoadingProgressState().name())
                        .put("error", model.getErrorType() == null ? null : model.getErrorType().name())
                        .put("code", model.getSideLoadErrorCode() == null ? null : model.getSideLoadErrorCode().name()));
            }
            dir.mkdirs();
            Files.write(index.toPath(), list.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            TivoLogger.e(TAG, "Saving the downloads failed: " + e);
        }
    }

    private synchronized void load() {
        try {
            JSONArray list = new JSONArray(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                SideLoadingProgressModel model = create(entry);
                SideLoadingProgressState state = SideLoadingProgressState.valueOf(entry.getString("state"));
                // A transfer that ended with the app was paused by the system.
                model.setState(state == SideLoadingProgressState.IN_PROGRESS || state == SideLoadingProgressState.RESUME
                        ? SideLoadingProgressState.AUTO_PAUSED : state);
                model.setError(entry.has("error") ? StreamErrorEnum.valueOf(entry.getString("error")) : null,
                        entry.has("code") ? SideLoadErrorCode.valueOf(entry.getString("code")) : null);
                model.setSizes(model.getFile().length(), entry.optLong("size"));
                downloads.put(model.getOrderableItemUniqueId(), model);
            }
        } catch (NoSuchFileException e) {
            // Nothing downloaded yet.
        } catch (Exception e) {
            TivoLogger.e(TAG, "Reading the downloads failed: " + e);
        }
    }
}
