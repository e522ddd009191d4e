// Stand-in for ExoPlayer 2's AnalyticsListener: the player events that the app's event logger receives.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;

public interface AnalyticsListener {
    /** The format (variant) that is being loaded changed. */
    default void onDownstreamFormatChanged(Format format) {
    }

    default void onPlayerError(ExoPlaybackException error) {
    }
}
