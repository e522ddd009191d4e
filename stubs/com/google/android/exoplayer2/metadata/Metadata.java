// Stand-in for ExoPlayer 2's Metadata: the timed metadata entries found in a stream.
package com.google.android.exoplayer2.metadata;

public final class Metadata {
    /** One metadata entry, such as an ID3 frame. */
    public interface Entry {
    }

    private final Entry[] entries;

    public Metadata(Entry... entries) {
        this.entries = entries;
    }

    public Entry get(int index) {
        return entries[index];
    }
}
