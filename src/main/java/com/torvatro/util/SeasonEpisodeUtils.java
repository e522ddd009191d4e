package com.torvatro.util;

import android.content.Context;
import android.text.TextUtils;

import com.torvatro.android.astound.R;

/**
 * Season and episode labels, with the episode title after them when there is one.
 */
public final class SeasonEpisodeUtils {

    private SeasonEpisodeUtils() {
    }

    /** Such as "S2 E5 The Return". */
    public static String formatSeasonEpisode(Context context, int season, int episode, String episodeTitle) {
        return withTitle(context.getString(R.string.SEASON_EPISODE_SHORT, season, episode), " ", episodeTitle);
    }

    /** Such as "Season 2, Episode 5, The Return", for screen readers. */
    public static String formatSeasonEpisodeDescription(Context context, int season, int episode, String episodeTitle) {
        return withTitle(context.getString(R.string.SEASON_EPISODE_DESCRIPTION, season, episode), ", ", episodeTitle);
    }

    private static String withTitle(String label, String separator, String episodeTitle) {
        return TextUtils.isEmpty(episodeTitle) ? label : label + separator + episodeTitle;
    }
}
