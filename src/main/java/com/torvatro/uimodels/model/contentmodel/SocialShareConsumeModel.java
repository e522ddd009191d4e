package com.torvatro.uimodels.model.contentmodel;

/**
 * Resolves a link shared on a social channel to the catalogue item it names. Resolving is not
 * written yet: the listener is not called.
 */
public class SocialShareConsumeModel {
    private final boolean finishing;
    private final String uri;
    private ExploreItemListener listener;

    public SocialShareConsumeModel(boolean finishing, String uri) {
        this.finishing = finishing;
        this.uri = uri;
    }

    public void setModelListener(ExploreItemListener listener) {
        this.listener = listener;
    }

    public void start(String uri) {
    }
}
