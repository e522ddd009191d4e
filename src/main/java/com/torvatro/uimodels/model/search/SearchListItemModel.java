package com.torvatro.uimodels.model.search;

import com.torvatro.android.utils.TivoLogger;
import com.torvatro.uimodels.model.TitleModel;

import java.util.List;

/**
 * One search result: its type, title, season and episode numbers (-1 when it has none), category
 * labels and picture URLs. A URL may hold "{width}" and "{height}", filled in with the size asked for.
 */
public class SearchListItemModel {
    private final SearchItemType searchItemType;
    private final TitleModel titleModel;
    private final int seasonNumber;
    private final int episodeNumber;
    private final List<String> categoryLabels;
    private final String imageUrl;
    private final String fallbackImageUrl;

    public SearchListItemModel(SearchItemType searchItemType, TitleModel titleModel, int seasonNumber,
                               int episodeNumber, List<String> categoryLabels, String imageUrl,
                               String fallbackImageUrl) {
        this.searchItemType = searchItemType;
        this.titleModel = titleModel;
        this.seasonNumber = seasonNumber;
        this.episodeNumber = episodeNumber;
        this.categoryLabels = categoryLabels;
        this.imageUrl = imageUrl;
        this.fallbackImageUrl = fallbackImageUrl;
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

    /**
     * The user picked this result. Its details screen is not part of this build: only logged.
     */
    public void select() {
        TivoLogger.i("SearchListItemModel", "Selected " + searchItemType + " " + titleModel.getTitle());
    }

    private static String sized(String url, int width, int height) {
        return url == null ? null
                : url.replace("{width}", String.valueOf(width)).replace("{height}", String.valueOf(height));
    }
}
