// Stand-in for the outside APM SDK's assertion-report interface.
package com.bytedance.services.apm.api;

import java.util.Collection;
import java.util.Map;

public interface IEnsure {
    boolean ensureTrue(boolean condition);

    boolean ensureTrue(boolean condition, String msg);

    boolean ensureTrue(boolean condition, String msg, Map<String, String> data);

    boolean ensureFalse(boolean condition);

    boolean ensureFalse(boolean condition, String msg);

    boolean ensureFalse(boolean condition, String msg, Map<String, String> data);

    void ensureNotReachHere();

    void ensureNotReachHere(String msg);

    void ensureNotReachHere(Throwable t);

    void ensureNotReachHere(Throwable t, String msg);

    void ensureNotReachHere(String msg, Map<String, String> data);

    void ensureNotReachHere(Throwable t, String msg, Map<String, String> data);

    void reportLogException(int level, Throwable t, String msg);

    boolean ensureNotEmpty(Collection collection);

    boolean ensureNotNull(Object o);

    boolean ensureNotNull(Object o, String msg);
}
