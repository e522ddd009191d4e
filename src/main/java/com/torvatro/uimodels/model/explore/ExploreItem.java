package com.torvatro.uimodels.model.explore;

/**
 * An item of the catalogue that a screen can open (a show, a movie, a person ...).
 */
public class ExploreItem {
}
