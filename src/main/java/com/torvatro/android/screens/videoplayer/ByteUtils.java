package com.torvatro.android.screens.videoplayer;

/**
 * Byte helpers for the IFF exchange.
 */
final class ByteUtils {

    private ByteUtils() {
    }

    /** Lowercase hex, two digits a byte. */
    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
