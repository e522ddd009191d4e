package com.torvatro.android.hydra2screens.hydra2wtw;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvatro.android.astound.R;
import com.torvatro.android.utils.ImageUtils;
import com.torvatro.android.widget.TivoImageView;
import com.torvatro.uimodels.model.contentmodel.ExploreItemListener;
import com.torvatro.uimodels.model.explore.ExploreItem;
import com.torvatro.uimodels.model.mobile.hydrawtw.HydraWTWFeedItemType;
import com.torvatro.uimodels.model.mobile.hydrawtw.HydraWTWFeedModel;

/**
 * The "What to Watch" feed as grid cards. A card's height is fixed by its type at its first
 * measure, so each type has its own view type and cards are recycled only within their type.
 */
public class HydraWtwGridAdapter extends RecyclerView.Adapter<HydraWtwGridAdapter.CardHolder> {
    private final HydraWTWFeedModel model;
    private final ExploreItemListener listener;

    /** @param listener told the item of a tapped card */
    public HydraWtwGridAdapter(HydraWTWFeedModel model, ExploreItemListener listener) {
        this.model = model;
        this.listener = listener;
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        CardHolder(HydraWtwCardView card) {
            super(card);
        }
    }

    @Override
    public int getItemCount() {
        return model.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return HydraWTWFeedItemType.valueOf(model.getItem(position).getType()).ordinal();
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HydraWtwCardView card = HydraWtwGridItemView.inflateGridItem(parent.getContext());
        card.setType(HydraWTWFeedItemType.values()[viewType]);
        return new CardHolder(card);
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        final ExploreItem item = model.getItem(position);
        ((TextView) holder.itemView.findViewById(R.id.wtw_grid_item_title)).setText(item.getTitle());
        ImageUtils.loadImage(item.getImageUrl(), (TivoImageView) holder.itemView.findViewById(R.id.wtw_grid_item_image),
                holder.getItemViewType() == HydraWTWFeedItemType.MOVIE.ordinal() ? R.drawable.ic_default_2x3_movie_6 : R.drawable.ic_default_4x3_tv_6,
                null, null);
        holder.itemView.setOnClickListener(v -> listener.onItemSelected(item));
    }
}
