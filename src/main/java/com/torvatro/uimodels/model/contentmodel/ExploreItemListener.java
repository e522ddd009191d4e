package com.torvatro.uimodels.model.contentmodel;

import com.torvatro.uimodels.model.explore.ExploreItem;

/**
 * Told which catalogue item a model resolved.
 */
public interface ExploreItemListener {

    void onItemSelected(ExploreItem current);
}
