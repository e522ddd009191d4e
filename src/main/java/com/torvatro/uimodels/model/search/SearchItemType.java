package com.torvatro.uimodels.model.search;

/**
 * What a search result is.
 */
public enum SearchItemType {
    MOVIE, SHOW, CHANNEL, PERSON, TEAM, MUSIC
}
