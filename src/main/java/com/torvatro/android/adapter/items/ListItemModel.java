package com.torvatro.android.adapter.items;

/**
 * A row of a list adapter, handed back to the adapter's listener when the row is clicked.
 */
public interface ListItemModel {
}
