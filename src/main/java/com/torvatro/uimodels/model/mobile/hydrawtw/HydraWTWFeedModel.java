package com.torvatro.uimodels.model.mobile.hydrawtw;

import android.os.Handler;
import android.os.Looper;

import com.torvatro.android.utils.TivoLogger;
import com.torvatro.shared.common.ModelError;
import com.torvatro.standin.ServiceStandIn;
import com.torvatro.uimodels.model.ListModel;
import com.torvatro.uimodels.model.explore.ExploreItem;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The service's "What to Watch" feed. start() asks the service off the main thread and tells the
 * listener on the main thread.
 */
public class HydraWTWFeedModel implements ListModel {
    private static final String TAG = "HydraWTWFeedModel";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<ExploreItem> items = Collections.emptyList();
    private Listener listener;

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return items.size();
    }

    public ExploreItem getItem(int position) {
        return items.get(position);
    }

    public void start() {
        new Thread(() -> {
            List<ExploreItem> found = new ArrayList<>();
            ModelError error = null;
            try {
                JSONArray feed = ServiceStandIn.getWhatToWatchFeed();
                for (int i = 0; i < feed.length(); i++) {
                    found.add(new ExploreItem(feed.getJSONObject(i)));
                }
            } catch (IOException | JSONException e) {
                TivoLogger.e(TAG, "Feed failed: " + e);
                error = new ModelError(String.valueOf(e.getMessage()));
            }
            final ModelError failure = error;
            mainHandler.post(() -> {
                if (failure == null) {
                    items = found;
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
        }, TAG).start();
    }
}
