package com.torvatro.android.adapter;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.torvatro.android.utils.TivoLogger;
import com.torvatro.shared.common.ModelError;
import com.torvatro.uimodels.model.ListModel;

/**
 * Shows a ListModel in a RecyclerView: sets itself as the view's adapter and as the model's
 * listener, and redraws the rows whenever the model reports.
 */
public abstract class ListModelAdapter<VH extends RecyclerView.ViewHolder, M extends ListModel<?>>
        extends RecyclerView.Adapter<VH> implements ListModel.Listener {
    protected final Activity activity;
    private final M model;

    /**
     * @param layoutManager null keeps the view's own
     * @param itemDecoration drawn between rows; may be null
     */
    protected ListModelAdapter(Activity activity, RecyclerView recyclerView,
                               RecyclerView.LayoutManager layoutManager,
                               RecyclerView.ItemDecoration itemDecoration, M model, boolean hasStableIds) {
        this.activity = activity;
        this.model = model;
        setHasStableIds(hasStableIds);
        if (layoutManager != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        if (model != null) {
            model.setListener(this);
        }
        recyclerView.setAdapter(this);
    }

    public M getModel() {
        return model;
    }

    @Override
    public void onModelReady() {
        notifyDataSetChanged();
    }

    @Override
    public void onEmptyList() {
        notifyDataSetChanged();
    }

    @Override
    public void onModelError(ModelError error) {
        TivoLogger.e("ListModelAdapter", "The list could not load: " + error.getMessage());
        notifyDataSetChanged();
    }
}
