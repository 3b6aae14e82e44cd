/*
 * Static facade over a pluggable IEnsure reporter for assertion-style checks. Each boolean check
 * returns its result whether or not a reporter is set, so callers can use it inside conditions.
 * With no reporter nothing is reported, and the void methods do nothing. Once a reporter is set
 * with setEnsurer, each call is forwarded to it with the matching arguments.
 */
package app.main;

import com.bytedance.services.apm.api.IEnsure;

import java.util.Collection;
import java.util.Map;

/**
 * 业务侧用户可以覆写Ensure的实现以实现自定义的异常检测报告效果
 */
public class Ensure {

    /**
     * Plain static field, not volatile; it stays null until setEnsurer is called.
     */
    private static IEnsure ensurer = null;

    private Ensure() {
    }

    /**
     * 设置自定义的Ensure实现
     */
    public static void setEnsurer(IEnsure ensure) {
        ensurer = ensure;
    }

    /**
     * 获取Ensure实现
     */
    public static IEnsure getEnsurer() {
        return ensurer;
    }


    public static boolean ensureTrue(boolean expression) {
        if (ensurer == null) {
            // The return value never depends on the reporter; the reporter only observes the
            // check.
            return expression;
        }
        ensurer.ensureTrue(expression);
        return expression;
    }


    /**
     * Returns the expression itself, so true here means the condition that was expected to be
     * false held.
     */
    public static boolean ensureFalse(boolean expression) {
        if (ensurer == null) {
            return expression;
        }
        ensurer.ensureFalse(expression);
        return expression;
    }


    public static boolean ensureTrue(boolean expression, String message) {
        if (ensurer == null) {
            return expression;
        }
        ensurer.ensureTrue(expression, message);
        return expression;
    }

    public static boolean ensureTrue(boolean expression, String message, Map<String, String> extra) {
        if (ensurer == null) {
            return expression;
        }
        ensurer.ensureTrue(expression, message, extra);
        return expression;
    }



    public static boolean ensureFalse(boolean expression, String message) {
        if (ensurer == null) {
            return expression;
        }
        ensurer.ensureFalse(expression, message);
        return expression;
    }

    public static boolean ensureFalse(boolean expression, String message, Map<String, String> extra) {
        if (ensurer == null) {
            return expression;
        }
        ensurer.ensureFalse(expression, message, extra);
        return expression;
    }

    public static void ensureNotReachHere() {
        if (ensurer == null) {
            return;
        }
        ensurer.ensureNotReachHere();
    }

    public static void ensureNotReachHere(String message) {
        if (ensurer == null) {
            return;
        }
        ensurer.ensureNotReachHere(message);
    }

    public static void ensureNotReachHere(Throwable cause) {
        if (ensurer == null) {
            return;
        }
        ensurer.ensureNotReachHere(cause);
    }

    public static void reportLogException(int level, Throwable throwable, String message, boolean pull) {
        if (ensurer == null) {
            return;
        }
        ensurer.reportLogException(level, throwable, message);
    }

    public static void ensureNotReachHere(Throwable cause, String message) {
        if (ensurer == null) {
            return;
        }
        ensurer.ensureNotReachHere(cause, message);
    }


    public static void ensureNotReachHere(String message, Map<String, String> extra) {
        if (ensurer == null) {
            return;
        }
        ensurer.ensureNotReachHere(message, extra);
    }

    public static void ensureNotReachHere(Throwable cause, String message, Map<String, String> extra) {
        if (ensurer == null) {
            return;
        }
        ensurer.ensureNotReachHere(cause, message, extra);
    }


    public static boolean ensureNotEmpty(Collection collection) {
        // A null or empty collection gives false, and the collection, null included, is still
        // handed to the reporter.
        boolean result = collection != null && !collection.isEmpty();
        if (ensurer == null) {
            return result;
        }
        ensurer.ensureNotEmpty(collection);
        return result;
    }

    public static boolean ensureNotNull(Object object) {
        // Like ensureNotEmpty, the local result comes first, so a reporter cannot change what the
        // caller gets.
        boolean result = null != object;
        if (ensurer == null) {
            return result;
        }
        ensurer.ensureNotNull(object);
        return result;
    }

    public static boolean ensureNotNull(Object object, String message) {
        boolean result = null != object;
        if (ensurer == null) {
            return result;
        }
        ensurer.ensureNotNull(object, message);
        return result;
    }
}
