package unnamed;

/**
 * Class lookups for log tags.
 */
public final class ClassReflection {
    private ClassReflection() {
    }

    /** The class itself, whose getName() is the full class name. */
    public static Class<?> kotlinClass(Class<?> type) {
        return type;
    }
}
