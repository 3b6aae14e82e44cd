/*
 * Static null-tolerant equality helper; the private constructor stops instantiation.
 */
package app.main;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    /** Null-safe equals. */
    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
