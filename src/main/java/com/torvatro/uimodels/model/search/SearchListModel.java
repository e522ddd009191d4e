package com.torvatro.uimodels.model.search;

import android.os.Handler;
import android.os.Looper;

import com.torvatro.uimodels.model.ListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of one search term. start() runs the search and tells the listener, on the main
 * thread, whether results came.
 */
public class SearchListModel implements ListModel {
    private final String searchTerm;
    private final List<SearchListItemModel> items = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Listener listener;

    public SearchListModel(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * @param forSelection true when the item is fetched because the user picked it
     * @return the item at the position, or null when there is none
     */
    public SearchListItemModel getSearchListItemModel(int position, boolean forSelection) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Runs the search. Matching the term against the service's catalogue is not written yet, so
     * no results come.
     */
    public void start() {
        mainHandler.post(() -> {
            if (listener == null) {
                return;
            }
            if (items.isEmpty()) {
                listener.onEmptyList();
            } else {
                listener.onModelReady();
            }
        });
    }
}
