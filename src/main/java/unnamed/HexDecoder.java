/*
 * Turns hex text into bytes and rejects an odd length or a non-hex character with
 * InvalidHexException.
 */
package unnamed;

/**
 * Decodes hex text (two digits a byte, either case) into bytes.
 */
public final class HexDecoder {

    private HexDecoder() {
    }

    public static byte[] fromHex(char[] hex) throws InvalidHexException {
        if (hex.length % 2 != 0) {
            throw new InvalidHexException("Odd number of hex digits: " + hex.length);
        }
        byte[] out = new byte[hex.length / 2];
        for (int i = 0; i < out.length; i++) {
            // The high digit is shifted four bits and joined with the low one: "4f" gives 4*16+15
            // = 79, and values above 127 wrap negative in the byte cast.
            out[i] = (byte) ((digit(hex[2 * i]) << 4) | digit(hex[2 * i + 1]));
        }
        return out;
    }

    private static int digit(char c) throws InvalidHexException {
        int d = Character.digit(c, 16);
        if (d < 0) {
            throw new InvalidHexException("Not a hex digit: '" + c + "'");
        }
        return d;
    }
}
