package com.torvatro.uimodels.model.search;

import com.torvatro.standin.ServiceStandIn;
import com.torvatro.uimodels.model.ListModel;
import com.torvatro.uimodels.model.TitleModel;
import com.torvatro.uimodels.model.contentmodel.ExploreItemListener;
import com.torvatro.uimodels.model.explore.ExploreItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of one search term. start() asks the service's catalogue search off the main thread
 * and tells the listener, on the main thread, whether results came or the search failed.
 */
public class SearchListModel extends ListModel<SearchListItemModel> {
    private static final String TAG = "SearchListModel";
    private final String searchTerm;
    private ExploreItemListener exploreItemListener;

    public SearchListModel(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    /** Told the catalogue item of a result the user picked; set before start(). */
    public void setExploreItemListener(ExploreItemListener exploreItemListener) {
        this.exploreItemListener = exploreItemListener;
    }

    /**
     * @param forSelection true when the item is fetched because the user picked it
     * @return the item at the position, or null when there is none
     */
    public SearchListItemModel getSearchListItemModel(int position, boolean forSelection) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Runs the search; the results replace the earlier ones once they are in. */
    public void start() {
        load(TAG, () -> {
            List<SearchListItemModel> found = new ArrayList<>();
            JSONArray results = ServiceStandIn.searchCatalogue(searchTerm);
            for (int i = 0; i < results.length(); i++) {
                found.add(toItem(results.getJSONObject(i)));
            }
            return found;
        });
    }

    private SearchListItemModel toItem(JSONObject entry) throws JSONException {
        JSONArray categories = entry.optJSONArray("categories");
        List<String> labels = new ArrayList<>();
        for (int i = 0; categories != null && i < categories.length(); i++) {
            labels.add(categories.getString(i));
        }
        TitleModel title = new TitleModel(entry.getString("title"), entry.optString("year", null),
                entry.optString("subtitle", null));
        return new SearchListItemModel(SearchItemType.valueOf(entry.getString("type")), title,
                entry.optInt("season", -1), entry.optInt("episode", -1), labels,
                entry.optString("image", null), null, exploreItemListener, new ExploreItem(entry));
    }
}
