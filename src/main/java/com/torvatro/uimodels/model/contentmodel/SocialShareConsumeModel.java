package com.torvatro.uimodels.model.contentmodel;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.torvatro.android.TivoApplication;
import com.torvatro.android.astound.R;
import com.torvatro.android.utils.ToastUtils;
import com.torvatro.standin.ServiceStandIn;
import com.torvatro.uimodels.model.explore.ExploreItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

/**
 * Resolves a link shared on a social channel (the app's own form,
 * https://share.torvatro.com/content/ITEM_ID) to the catalogue item it names, asking the service off
 * the main thread. The listener is told the item on the main thread; a link that names no known
 * item, or no link, ends with the model's error shown and the listening screen closed.
 */
public class SocialShareConsumeModel {
    private static final String LINK_HOST = "share.torvatro.com";
    private static final String LINK_PATH = "content";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExploreItemListener listener;

    public void setModelListener(ExploreItemListener listener) {
        this.listener = listener;
    }

    public void start(String uri) {
        new Thread(() -> {
            ExploreItem item = null;
            int error = R.string.SOCIAL_SHARE_CONTENT_NOT_FOUND;
            String id = itemId(uri);
            try {
                JSONObject entry = id == null ? null : ServiceStandIn.getCatalogueItem(id);
                item = entry == null ? null : new ExploreItem(entry);
            } catch (IOException | JSONException e) {
                error = R.string.SOCIAL_SHARE_SERVICE_ERROR;
            }
            final ExploreItem found = item;
            final int message = error;
            mainHandler.post(() -> {
                if (found != null) {
                    listener.onItemSelected(found);
                    return;
                }
                ToastUtils.showToastById(TivoApplication.getInstance(), message, Toast.LENGTH_LONG);
                if (listener instanceof Activity) {
                    ((Activity) listener).finish();
                }
            });
        }, "SocialShareConsumeModel").start();
    }

    /** @return the catalogue id a link of the app's own form names, or null */
    private static String itemId(String uri) {
        Uri link = uri == null ? null : Uri.parse(uri);
        List<String> path = link == null ? null : link.getPathSegments();
        return link != null && LINK_HOST.equals(link.getHost()) && path.size() == 2 && LINK_PATH.equals(path.get(0)) ? path.get(1) : null;
    }
}
