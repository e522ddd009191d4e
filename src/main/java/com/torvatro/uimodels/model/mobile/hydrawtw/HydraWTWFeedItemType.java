package com.torvatro.uimodels.model.mobile.hydrawtw;

/**
 * Kind of content a "What to Watch" feed item serves.
 */
public enum HydraWTWFeedItemType {
    MOVIE, SHOW, CHANNEL, PERSON, TEAM, MUSIC
}
