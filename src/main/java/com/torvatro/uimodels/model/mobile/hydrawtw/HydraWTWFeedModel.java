package com.torvatro.uimodels.model.mobile.hydrawtw;

import com.torvatro.standin.ServiceStandIn;
import com.torvatro.uimodels.model.ListModel;
import com.torvatro.uimodels.model.explore.ExploreItem;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The service's "What to Watch" feed. start() asks the service off the main thread and tells the
 * listener on the main thread.
 */
public class HydraWTWFeedModel extends ListModel<ExploreItem> {
    private static final String TAG = "HydraWTWFeedModel";

    public ExploreItem getItem(int position) {
        return items.get(position);
    }

    public void start() {
        load(TAG, () -> {
            List<ExploreItem> found = new ArrayList<>();
            JSONArray feed = ServiceStandIn.getWhatToWatchFeed();
            for (int i = 0; i < feed.length(); i++) {
                found.add(new ExploreItem(feed.getJSONObject(i)));
            }
            return found;
        });
    }
}
