package com.torvatro.android.widget;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceViewHolder;

import com.torvatro.android.astound.R;

/**
 * Gives the settings rows the app's look.
 */
final class PreferenceHolderStyler {

    private PreferenceHolderStyler() {
    }

    /** Row background, and no room kept for an icon. */
    static void applyCommonStyle(PreferenceViewHolder holder) {
        holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.SCREEN_BACKGROUND));
        View iconFrame = holder.findViewById(android.R.id.icon_frame);
        if (iconFrame != null) {
            iconFrame.setVisibility(View.GONE);
        }
    }

    /** Height and side padding of a setting's row. */
    static void applyItemStyle(PreferenceViewHolder holder) {
        int padding = holder.itemView.getResources().getDimensionPixelSize(R.dimen.preference_item_padding);
        holder.itemView.setMinimumHeight(holder.itemView.getResources().getDimensionPixelSize(R.dimen.preference_item_min_height));
        holder.itemView.setPadding(padding, holder.itemView.getPaddingTop(), padding, holder.itemView.getPaddingBottom());
    }

    /** Text of a heading row, in capitals or as written. */
    static void applyTitleStyle(PreferenceViewHolder holder, boolean allCaps) {
        TextView title = (TextView) holder.findViewById(android.R.id.title);
        if (title != null) {
            title.setTextAppearance(title.getContext(), R.style.Heading_Accent);
            title.setAllCaps(allCaps);
        }
    }
}
