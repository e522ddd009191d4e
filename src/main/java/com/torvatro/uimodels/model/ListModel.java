package com.torvatro.uimodels.model;

import android.os.Handler;
import android.os.Looper;

import com.torvatro.android.utils.TivoLogger;
import com.torvatro.shared.common.ModelError;

import org.json.JSONException;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * A list of item models that loads on its own and tells one listener how it went, on the main
 * thread.
 */
public abstract class ListModel<T> {

    public interface Listener {
        void onModelReady();

        void onEmptyList();

        void onModelError(ModelError error);
    }

    /** Asks the service for the items; runs off the main thread. */
    protected interface Loader<T> {
        List<T> load() throws IOException, JSONException;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected List<T> items = Collections.emptyList();
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Loads the items off the main thread; on the main thread they replace the earlier ones and the
     * listener hears whether items came, none did, or the load failed.
     */
    protected void load(final String tag, final Loader<T> loader) {
        new Thread(() -> {
            List<T> found = null;
            ModelError error = null;
            try {
                found = loader.load();
            } catch (IOException | JSONException | IllegalArgumentException e) {
                TivoLogger.e(tag, "Loading failed: " + e);
                error = new ModelError(String.valueOf(e.getMessage()));
            }
            final List<T> loaded = found;
            final ModelError failure = error;
            mainHandler.post(() -> {
                if (failure == null) {
                    items = loaded;
                }
                if (listener == null) {
                    return;
                }
                if (failure != null) {
                    listener.onModelError(failure);
                } else if (items.isEmpty()) {
                    listener.onEmptyList();
                } else {
                    listener.onModelReady();
                }
            });
        }, tag).start();
    }
}
