package com.torvatro.uimodels.model;

/**
 * Title of a show or movie as shown in lists: the title, the movie year (empty when there is
 * none) and the episode subtitle (null when there is none).
 */
public class TitleModel {
    private final String title;
    private final String movieYear;
    private final String subtitle;

    public TitleModel(String title, String movieYear, String subtitle) {
        this.title = title;
        this.movieYear = movieYear == null ? "" : movieYear;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getMovieYear() {
        return movieYear;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
