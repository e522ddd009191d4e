/*
 * Presents a SearchListModel as a RecyclerView of search result rows. onCreateViewHolder builds
 * every row with SearchResultItemView.create. onBindViewHolder reads the item at the position and
 * uses its type to derive poster size, placeholder, title, year, subtitle and season/episode
 * label, then passes them to the row's bind methods. A tap looks up the item again at the holder's
 * current position and selects it for movie, show, channel and person types, or shows a toast for
 * the rest. Model errors and empty lists go to the superclass first, then to the listener.
 */
package com.torvatro.android.screens.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.torvatro.android.TivoApplication;
import com.torvatro.android.adapter.ListModelAdapter;
import com.torvatro.android.astound.R;
import com.torvatro.android.utils.TivoLogger;
import com.torvatro.android.utils.ToastUtils;
import com.torvatro.android.widget.TivoVerticalRecyclerView;
import com.torvatro.shared.common.ModelError;
import com.torvatro.uimodels.model.search.SearchItemType;
import com.torvatro.uimodels.model.search.SearchListItemModel;
import com.torvatro.uimodels.model.search.SearchListModel;
import com.torvatro.util.AndroidDeviceUtils;
import com.torvatro.util.SeasonEpisodeUtils;

public class SearchResultsAdapter extends ListModelAdapter<SearchResultsAdapter.SearchResultViewHolder, SearchListModel> {
    /**
     * Callbacks that run after the superclass has handled an empty list or a model error.
     */
    interface SearchResultsListener {
        void onEmptyList();
        void onError();
    }

    private final SearchResultsListener listener;

    /**
     * Creates an adapter for the given search results model.
     *
     * @param model search results to show
     * @param context Activity
     * @param recyclerView list that shows the results
     * @param listener notified of empty lists and model errors
     */
    SearchResultsAdapter(SearchListModel model, Activity context,
                         TivoVerticalRecyclerView recyclerView, SearchResultsListener listener) {
        super(context, recyclerView, null, null, model, false);
        this.listener = listener;
    }

    public class SearchResultViewHolder extends RecyclerView.ViewHolder {
        public SearchResultViewHolder(SearchResultItemBase itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // With a null model the list shows no rows.
        return getModel() == null ? 0 : getModel().getCount();
    }

    @Override
    public void onBindViewHolder(SearchResultsAdapter.SearchResultViewHolder holder, int position) {
        final SearchResultItemBase searchResultView = (SearchResultItemBase)holder.itemView;
        // This bind-time lookup passes false. The click handler passes true.
        final SearchListItemModel searchItemModel = getModel().getSearchListItemModel(position, false);

        // A null item hides the row and removes its click listener, so a recycled row does not
        // keep the handler of an earlier item.
        if (searchItemModel != null) {
            SearchItemType itemType = searchItemModel.getSearchItemType();
            // Both size values feed the two image URL calls below. Types with no matching case get
            // 0 for both.
            int posterWidth = getPosterWidth(itemType);
            int posterHeight = getPosterHeight(itemType);
            int placeHolderResId = getPlaceholderResId(itemType);
            String title = getTitle(searchItemModel);
            String subtitle = getSubtitleText(searchItemModel);
            String movieYear = getMovieYear(searchItemModel);
            String seasonEpisodeLabel = getSeasonEpisodeLabel(searchItemModel);
            String imageUrl = searchItemModel.getImageUrl(posterWidth, posterHeight);
            String fallbackImageUrl = searchItemModel.getFallbackImageUrl(posterWidth, posterHeight);

            searchResultView.loadImage(imageUrl, fallbackImageUrl, placeHolderResId);
            // The search term is read once and used to highlight both the title and the subtitle.
            String searchTerm = getModel().getSearchTerm();
            searchResultView.bindTitle(title, movieYear, searchTerm);
            searchResultView.bindSubTitle(subtitle, searchTerm);
            // This is null except for shows with season and episode numbers, and a null value
            // leaves the description unchanged.
            searchResultView.setSubTitleDescription(seasonEpisodeLabel);
            searchResultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only some item types can be opened on mobile.
                    SearchListItemModel model = getModel().getSearchListItemModel(holder.getAdapterPosition(), true);
                    // A row tapped while the list changes has no position and so no item.
                    if (model == null) {
                        return;
                    }
                    final SearchItemType searchItemType = model.getSearchItemType();
                    // TEAM, MUSIC and any other type take the else branch.
                    if (searchItemType == SearchItemType.MOVIE ||
                            searchItemType == SearchItemType.SHOW ||
                            searchItemType == SearchItemType.CHANNEL ||
                            searchItemType == SearchItemType.PERSON) {
                        getModel().getSearchListItemModel(holder.getAdapterPosition(), true).select();
                    } else {
                        TivoLogger.e("SearchResultsAdapter", "Mobile Client does not support this searchItemType: " + searchItemType);
                        ToastUtils.showToast(activity, activity.getString(R.string.SEARCH_VOICE_CONTENT_NOT_AVAILABLE), Toast.LENGTH_SHORT);
                    }
                }
            });
            // Reset on every bind, because a recycled row may have been hidden by the else branch.
            searchResultView.setVisibility(View.VISIBLE);
        } else {
            searchResultView.setVisibility(View.GONE);
            searchResultView.setOnClickListener(null);
        }
    }

    @Override
    public SearchResultsAdapter.SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row is the same view class.
        return new SearchResultViewHolder(SearchResultItemView.create(activity));
    }

    private String getTitle(SearchListItemModel model) {
        return model.getTitleModel().getTitle();
    }

    /**
     * Only MOVIE yields a year. The other listed cases fall through and return the empty string.
     */
    private String getMovieYear(SearchListItemModel model) {
        String yearLabel = "";
        final SearchItemType type = model.getSearchItemType();
        switch (type) {
            case MOVIE:
                yearLabel = model.getTitleModel().getMovieYear();
                break;
            case CHANNEL:
            case SHOW:
            case PERSON:
            case TEAM:
            case MUSIC:
        }

        return yearLabel;
    }

    /**
     * MOVIE and TEAM show category labels. SHOW shows the formatted season and episode when both
     * numbers are present, and category labels otherwise. Any other type returns null, which hides
     * the subtitle in bindSubTitle.
     */
    private String getSubtitleText(SearchListItemModel model) {
        String subtitleText = null;
        final SearchItemType type = model.getSearchItemType();
        switch (type) {
            case MOVIE:
            case TEAM:
                subtitleText = getCategoryLabels(model);
                break;
            case SHOW:
                if (hasSeasonEpisode(model)) {
                    subtitleText = SeasonEpisodeUtils.formatSeasonEpisode(activity, model.getSeasonNumber(), model.getEpisodeNumber(),
                            model.getTitleModel().getSubtitle());
                } else {
                    subtitleText = getCategoryLabels(model);
                }
                break;
            case PERSON:
            case MUSIC:
        }
        return subtitleText;
    }

    /**
     * Only a SHOW with season and episode numbers gets a spoken-style description. Every other
     * case returns null.
     */
    private String getSeasonEpisodeLabel(SearchListItemModel model) {
        String seasonEpisodeInfo = null;
        final SearchItemType type = model.getSearchItemType();
        switch (type) {
            case MOVIE:
                break;
            case SHOW:
                if (hasSeasonEpisode(model)) {
                    seasonEpisodeInfo = SeasonEpisodeUtils.formatSeasonEpisodeDescription(activity, model.getSeasonNumber(), model.getEpisodeNumber(), model.getTitleModel().getSubtitle());
                }
                break;
            case PERSON:
            case MUSIC:
        }
        return seasonEpisodeInfo;
    }

    /**
     * Types not listed, such as CHANNEL, TEAM and MUSIC, get 0.
     */
    private static int getPlaceholderResId(SearchItemType type) {
        int placeholderId = 0;
        switch (type) {
            case SHOW:
                placeholderId = R.drawable.ic_default_4x3_tv_6;
                break;
            case MOVIE:
                placeholderId = R.drawable.ic_default_2x3_movie_6;
                break;
            case PERSON:
                placeholderId = R.drawable.ic_default_3x4_person;
                break;

        }
        return placeholderId;
    }
    /**
     * Sizes come from dimension resources through the application context, with one pair per type.
     * An unlisted type yields 0.
     */
    private static int getPosterWidth(SearchItemType type) {
        int width = 0;
        switch (type) {
            case MOVIE:
                width = AndroidDeviceUtils.getDimensionPixelSize(TivoApplication.getInstance().getApplicationContext(), R.dimen.search_results_movie_poster_width);
                break;
            case SHOW:
                width = AndroidDeviceUtils.getDimensionPixelSize(TivoApplication.getInstance().getApplicationContext(), R.dimen.search_results_tv_poster_width);
                break;
            case PERSON:
                width = AndroidDeviceUtils.getDimensionPixelSize(TivoApplication.getInstance().getApplicationContext(), R.dimen.search_results_person_poster_width);
                break;
            case TEAM:
                width = AndroidDeviceUtils.getDimensionPixelSize(TivoApplication.getInstance().getApplicationContext(), R.dimen.search_results_team_poster_width);
                break;
            case MUSIC:
                width = AndroidDeviceUtils.getDimensionPixelSize(TivoApplication.getInstance().getApplicationContext(), R.dimen.search_results_music_poster_width);
                break;
            case CHANNEL:
                width = AndroidDeviceUtils.getDimensionPixelSize(TivoApplication.getInstance().getApplicationContext(), R.dimen.search_results_channel_poster_width);
                break;
        }
        return width;
    }

    /**
     * Mirrors getPosterWidth case for case, with the height resource for each type and 0 when no
     * case matches.
     */
    private static int getPosterHeight(SearchItemType type) {
        int height = 0;
        switch (type) {
            case MOVIE:
                height = AndroidDeviceUtils.getDimensionPixelSize(TivoApplication.getInstance().getApplicationContext(), R.dimen.search_results_movie_poster_height);
                break;
            case SHOW:
                height = AndroidDeviceUtils.getDimensionPixelSize(TivoApplication.getInstance().getApplicationContext(), R.dimen.search_results_tv_poster_height);
                break;
            case PERSON:
                height = AndroidDeviceUtils.getDimensionPixelSize(TivoApplication.getInstance().getApplicationContext(), R.dimen.search_results_person_poster_height);
                break;
            case TEAM:
                height = AndroidDeviceUtils.getDimensionPixelSize(TivoApplication.getInstance().getApplicationContext(), R.dimen.search_results_team_poster_height);
                break;
            case MUSIC:
                height = AndroidDeviceUtils.getDimensionPixelSize(TivoApplication.getInstance().getApplicationContext(), R.dimen.search_results_music_poster_height);
                break;
            case CHANNEL:
                height = AndroidDeviceUtils.getDimensionPixelSize(TivoApplication.getInstance().getApplicationContext(), R.dimen.search_results_channel_poster_height);
                break;
        }
        return height;
    }

    /**
     * Joins at most the first two labels. With labels Drama, Comedy, Action the count is min(2, 3)
     * = 2, giving "Drama, Comedy". One label gives "Drama", and zero labels give an empty string.
     */
    private String getCategoryLabels(SearchListItemModel itemModel) {
        StringBuilder categoryLabelsBuilder = new StringBuilder();
        final int maxShownCategoryLabels = 2;
        final int numCategoryLabels = Math.min(maxShownCategoryLabels, itemModel.getCategoryLabelsCount());

		for (int i = 0; i < numCategoryLabels; ++i) {
			categoryLabelsBuilder.append(itemModel.getCategoryLabelByIndex(i));
			// The separator goes only between labels, never after the last one.
			if (i < numCategoryLabels - 1) {
				categoryLabelsBuilder.append(", ");
			}
		}
        return categoryLabelsBuilder.toString();
    }

    private boolean hasSeasonEpisode(SearchListItemModel itemModel) {
        // Both numbers must be non-negative. Season 2, episode 0 qualifies, while season -1 with
        // any episode does not.
        return itemModel.getEpisodeNumber() >= 0 && itemModel.getSeasonNumber() >= 0;
    }

    @Override
    public void onModelError(ModelError error) {
    	// The superclass runs first, then the listener is told.
    	super.onModelError(error);
        listener.onError();
	}

    @Override
    public void onEmptyList() {
        // The listener is notified after the superclass has handled the empty list.
        super.onEmptyList();
        listener.onEmptyList();
    }
}
