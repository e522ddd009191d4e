package com.torvatro.uimodels.model.search;

import com.torvatro.uimodels.model.TitleModel;
import com.torvatro.uimodels.model.contentmodel.ExploreItemListener;
import com.torvatro.uimodels.model.explore.ExploreItem;

import java.util.List;

/**
 * One search result: its type, title, season and episode numbers (-1 when it has none), category
 * labels, picture URLs and the catalogue item it opens. A URL may hold "{width}" and "{height}",
 * filled in with the size asked for.
 */
public class SearchListItemModel {
    private final SearchItemType searchItemType;
    private final TitleModel titleModel;
    private final int seasonNumber;
    private final int episodeNumber;
    private final List<String> categoryLabels;
    private final String imageUrl;
    private final String fallbackImageUrl;
    private final ExploreItemListener selectionListener;
    private final ExploreItem exploreItem;

    public SearchListItemModel(SearchItemType searchItemType, TitleModel titleModel, int seasonNumber,
                               int episodeNumber, List<String> categoryLabels, String imageUrl,
                               String fallbackImageUrl, ExploreItemListener selectionListener,
                               ExploreItem exploreItem) {
        this.searchItemType = searchItemType;
        this.titleModel = titleModel;
        this.seasonNumber = seasonNumber;
        this.episodeNumber = episodeNumber;
        this.categoryLabels = categoryLabels;
        this.imageUrl = imageUrl;
        this.fallbackImageUrl = fallbackImageUrl;
        this.selectionListener = selectionListener;
        this.exploreItem = exploreItem;
    }

    public SearchItemType getSearchItemType() {
        return searchItemType;
    }

    public TitleModel getTitleModel() {
        return titleModel;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public int getCategoryLabelsCount() {
        return categoryLabels.size();
    }

    public String getCategoryLabelByIndex(int index) {
        return categoryLabels.get(index);
    }

    public String getImageUrl(int width, int height) {
        return sized(imageUrl, width, height);
    }

    public String getFallbackImageUrl(int width, int height) {
        return sized(fallbackImageUrl, width, height);
    }

    /** The user picked this result: the selection listener is handed its catalogue item. */
    public void select() {
        selectionListener.onItemSelected(exploreItem);
    }

    private static String sized(String url, int width, int height) {
        return url == null ? null
                : url.replace("{width}", String.valueOf(width)).replace("{height}", String.valueOf(height));
    }
}
