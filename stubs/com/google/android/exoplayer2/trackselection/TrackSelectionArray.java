// Stand-in for ExoPlayer 2's TrackSelectionArray: the format selected for each renderer, or null.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;

import java.util.Arrays;

public final class TrackSelectionArray {
    public final int length;
    private final Format[] selections;

    public TrackSelectionArray(Format... selections) {
        this.selections = selections;
        this.length = selections.length;
    }

    /**
     * This returns a Format, where ExoPlayer returns the renderer's TrackSelection.
     */
    public Format get(int rendererIndex) {
        return selections[rendererIndex];
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TrackSelectionArray && Arrays.equals(selections, ((TrackSelectionArray) other).selections);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(selections);
    }
}
