// Stand-in for ExoPlayer 2's AudioSink: only its write error is used by this app.
package com.google.android.exoplayer2.audio;

public interface AudioSink {
    final class WriteException extends Exception {
        /** The AudioTrack write error code, such as AudioTrack.ERROR_DEAD_OBJECT. */
        public final int errorCode;

        public WriteException(int errorCode) {
            super("AudioTrack write failed: " + errorCode);
            this.errorCode = errorCode;
        }
    }
}
