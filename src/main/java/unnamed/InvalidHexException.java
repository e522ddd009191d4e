package unnamed;

/**
 * Thrown when a hex string has an odd length or a character that is not a hex digit.
 */
public class InvalidHexException extends Exception {

    public InvalidHexException(String message) {
        super(message);
    }
}
