// Stand-in for ExoPlayer 2's ExoPlaybackException: a playback error with its type and cause. The
// stand-in engine decodes nothing, so it raises source errors only; renderer errors come from a
// device's decoders and audio output.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;

    public final int type;
    /** Format support of the failing renderer; FORMAT_HANDLED for non-renderer errors. */
    public final int rendererFormatSupport;

    private ExoPlaybackException(int type, Throwable cause, int rendererFormatSupport) {
        super(cause);
        this.type = type;
        this.rendererFormatSupport = rendererFormatSupport;
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause, C.FORMAT_HANDLED);
    }

    public static ExoPlaybackException createForRenderer(Exception cause, int rendererIndex, Format rendererFormat,
            int rendererFormatSupport) {
        return new ExoPlaybackException(TYPE_RENDERER, cause, rendererFormatSupport);
    }

    public IOException getSourceException() {
        if (type != TYPE_SOURCE) {
            throw new IllegalStateException();
        }
        return (IOException) getCause();
    }

    public Exception getRendererException() {
        if (type != TYPE_RENDERER) {
            throw new IllegalStateException();
        }
        return (Exception) getCause();
    }
}
