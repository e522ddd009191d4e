// Stand-in for ExoPlayer 2's UnrecognizedInputFormatException: input that is not of the expected format.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.ParserException;

public class UnrecognizedInputFormatException extends ParserException {
    public UnrecognizedInputFormatException(String message) {
        super(message);
    }
}
