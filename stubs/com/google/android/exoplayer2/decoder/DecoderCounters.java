// Stand-in for ExoPlayer 2's DecoderCounters: frame counts of a decoder.
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {
    public int renderedOutputBufferCount;
    public int droppedBufferCount;
}
