package com.torvatro.android.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import com.torvatro.android.adapter.items.ListItemModel;

/**
 * Base of the list adapters whose rows can be swiped open.
 */
public abstract class SwipeListAdapterBase extends BaseAdapter {

    /** Told when a row is clicked. */
    public interface ItemListener {
        void onItemClick(ListItemModel item);
    }

    /** Holds the views of one row and passes clicks on it to the adapter's listener. */
    public static class ItemViewHolder implements View.OnClickListener {
        protected final ListItemModel listItemModel;
        private final ItemListener listener;

        public ItemViewHolder(View convertView, ListItemModel listItemModel, ItemListener listener) {
            this.listItemModel = listItemModel;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(listItemModel);
            }
        }
    }
}
