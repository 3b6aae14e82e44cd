/*
 * Compares floats with a fixed tolerance: values less than EPSILON apart count as equal, and the
 * strict comparisons then report false.
 */
package app.main;

/**
 * Float comparisons that treat values closer than EPSILON as equal.
 */
public final class FloatUtil {
    private static final float EPSILON = 0.001f;

    private FloatUtil() {
    }

    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }

    public static boolean isLessThan(float a, float b) {
        // For example, isLessThan(1.0f, 1.0005f) is false because the gap is under EPSILON, while
        // isLessThanOrEqual(1.0f, 1.0005f) is true.
        return a < b && !isEqual(a, b);
    }

    public static boolean isGreaterThan(float a, float b) {
        return a > b && !isEqual(a, b);
    }

    public static boolean isLessThanOrEqual(float a, float b) {
        return a < b || isEqual(a, b);
    }

    public static boolean isGreaterThanOrEqual(float a, float b) {
        return a > b || isEqual(a, b);
    }
}
