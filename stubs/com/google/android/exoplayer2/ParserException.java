// Stand-in for ExoPlayer 2's ParserException: a media playlist or container that can't be parsed.
package com.google.android.exoplayer2;

import java.io.IOException;

public class ParserException extends IOException {
    public ParserException(String message) {
        super(message);
    }
}
