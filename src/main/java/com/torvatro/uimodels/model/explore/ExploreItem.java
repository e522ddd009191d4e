package com.torvatro.uimodels.model.explore;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An item of the catalogue that a screen can open (a show, a movie, a person ...), as the
 * service's catalogue describes it.
 */
public class ExploreItem implements Serializable {
    private final String id;
    private final String type;
    private final String title;
    private final String subtitle;
    private final String description;
    private final String imageUrl;
    private final boolean recording;

    /** @param entry the item's entry in the service's catalogue */
    public ExploreItem(JSONObject entry) {
        id = entry.optString("id");
        type = entry.optString("type");
        title = entry.optString("title");
        subtitle = entry.optString("subtitle", null);
        description = entry.optString("description", null);
        imageUrl = entry.optString("image", null);
        recording = entry.optBoolean("recording");
    }

    public String getId() {
        return id;
    }

    /** @return the catalogue's type name (MOVIE, SHOW ...) */
    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** @return whether it is a recording on the user's DVR (which can be downloaded) */
    public boolean isRecording() {
        return recording;
    }
}
