package unnamed;

import com.torvatro.android.utils.TivoLogger;

/**
 * Debug assertions: a failed one is logged as an error; execution goes on.
 */
public final class DebugAssert {
    private DebugAssert() {
    }

    public static void isTrue(String message, boolean condition) {
        if (!condition) {
            TivoLogger.error("DebugAssert", "Assertion failed: " + message);
        }
    }
}
