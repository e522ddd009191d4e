// Stand-in for ExoPlayer 2's TrackGroupArray: the tracks of the prepared media, one format per group.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

public final class TrackGroupArray {
    public static final TrackGroupArray EMPTY = new TrackGroupArray();

    public final int length;
    private final Format[] formats;

    public TrackGroupArray(Format... formats) {
        this.formats = formats;
        this.length = formats.length;
    }

    public Format get(int index) {
        return formats[index];
    }
}
