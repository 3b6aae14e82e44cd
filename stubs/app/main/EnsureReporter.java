// Stand-in for the outside APM SDK's assertion reporter: each failed check, unreachable point or
// logged exception becomes an "ensure" report in MonitorAgent (nothing is uploaded).
package app.main;

import com.bytedance.services.apm.api.IEnsure;

import java.util.Collection;
import java.util.Map;

public final class EnsureReporter implements IEnsure {
    private final MonitorAgent agent;

    public EnsureReporter(MonitorAgent agent) {
        this.agent = agent;
    }

    private void report(String kind, Throwable t, String msg, Map<String, String> data) {
        agent.record("ensure", kind, "message", msg, "throwable", t == null ? null : t.toString(),
                "data", data == null ? null : new org.json.JSONObject(data));
    }

    private boolean check(boolean ok, String kind, String msg, Map<String, String> data) {
        if (!ok) {
            report(kind, null, msg, data);
        }
        return ok;
    }

    @Override
    public boolean ensureTrue(boolean condition) {
        return check(condition, "ensureTrue", null, null);
    }

    @Override
    public boolean ensureTrue(boolean condition, String msg) {
        return check(condition, "ensureTrue", msg, null);
    }

    @Override
    public boolean ensureTrue(boolean condition, String msg, Map<String, String> data) {
        return check(condition, "ensureTrue", msg, data);
    }

    @Override
    public boolean ensureFalse(boolean condition) {
        return !check(!condition, "ensureFalse", null, null);
    }

    @Override
    public boolean ensureFalse(boolean condition, String msg) {
        return !check(!condition, "ensureFalse", msg, null);
    }

    @Override
    public boolean ensureFalse(boolean condition, String msg, Map<String, String> data) {
        return !check(!condition, "ensureFalse", msg, data);
    }

    @Override
    public void ensureNotReachHere() {
        report("ensureNotReachHere", null, null, null);
    }

    @Override
    public void ensureNotReachHere(String msg) {
        report("ensureNotReachHere", null, msg, null);
    }

    @Override
    public void ensureNotReachHere(Throwable t) {
        report("ensureNotReachHere", t, null, null);
    }

    @Override
    public void ensureNotReachHere(Throwable t, String msg) {
        report("ensureNotReachHere", t, msg, null);
    }

    @Override
    public void ensureNotReachHere(String msg, Map<String, String> data) {
        report("ensureNotReachHere", null, msg, data);
    }

    @Override
    public void ensureNotReachHere(Throwable t, String msg, Map<String, String> data) {
        report("ensureNotReachHere", t, msg, data);
    }

    @Override
    public void reportLogException(int level, Throwable t, String msg) {
        report("logException:" + level, t, msg, null);
    }

    @Override
    public boolean ensureNotEmpty(Collection collection) {
        return check(collection != null && !collection.isEmpty(), "ensureNotEmpty", null, null);
    }

    @Override
    public boolean ensureNotNull(Object o) {
        return check(o != null, "ensureNotNull", null, null);
    }

    @Override
    public boolean ensureNotNull(Object o, String msg) {
        return check(o != null, "ensureNotNull", msg, null);
    }
}
