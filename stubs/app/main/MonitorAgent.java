// Stand-in for the outside app-monitor SDK: init/start keep the context and config, and every
// report is kept in order (nothing is uploaded), so it can be read back with getReports().
package app.main;

import android.content.Context;

import com.bytedance.services.apm.api.IApmAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class MonitorAgent implements IApmAgent {
    private static final MonitorAgent INSTANCE = new MonitorAgent();

    private final List<JSONObject> reports = new ArrayList<>();
    private Context context;
    private MonitorConfig config;

    public static MonitorAgent getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void start(MonitorConfig config) {
        this.config = config;
    }

    public synchronized MonitorConfig getConfig() {
        return config;
    }

    public synchronized List<JSONObject> getReports() {
        return new ArrayList<>(reports);
    }

    /** Keeps one report: its kind, name and the given key/value pairs. */
    synchronized void record(String kind, String name, Object... keyValues) {
        JSONObject r = new JSONObject();
        try {
            r.put("kind", kind);
            r.put("name", name);
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                r.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        reports.add(r);
    }

    @Override
    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        record("event", serviceName, "category", category, "metric", metric, "extra", extra);
    }

    @Override
    public void monitorLog(String logType, JSONObject log) {
        record("log", logType, "log", log);
    }

    @Override
    public void monitorStatusRate(String serviceName, int status, JSONObject extra) {
        record("status_rate", serviceName, "status", status, "extra", extra);
    }

    @Override
    public void monitorDuration(String serviceName, JSONObject duration, JSONObject extra) {
        record("duration", serviceName, "duration", duration, "extra", extra);
    }

    @Override
    public void monitorStatusAndDuration(String serviceName, int status, JSONObject duration, JSONObject extra) {
        record("status_duration", serviceName, "status", status, "duration", duration, "extra", extra);
    }
}
