// Stand-in for ExoPlayer 2's MappingTrackSelector: selects one format per renderer from the player's tracks.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector {
    private Runnable invalidationListener;

    /** Called by the player; the listener reselects tracks. */
    public final void init(Runnable invalidationListener) {
        this.invalidationListener = invalidationListener;
    }

    protected final void invalidate() {
        if (invalidationListener != null) {
            invalidationListener.run();
        }
    }

    /** Returns, for each renderer type, the selected format or null. */
    public abstract TrackSelectionArray selectTracks(int[] rendererTypes, TrackGroupArray trackGroups);
}
