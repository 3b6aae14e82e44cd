// Stand-in for the outside SDK-monitor: one instance per SDK app id, keeping its URLs, init
// params and every report in order (nothing is uploaded); getReports() reads them back.
package app.main;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SdkMonitorUtils {
    private static final Map<String, SdkMonitorUtils> INSTANCES = new ConcurrentHashMap<>();

    private final List<JSONObject> reports = new ArrayList<>();
    private List<String> configUrls;
    private List<String> reportUrls;
    private JSONObject params;
    private SdkMonitor.CommonParamsProvider provider;

    public static SdkMonitorUtils getInstance(String aid) {
        return INSTANCES.computeIfAbsent(aid, k -> new SdkMonitorUtils());
    }

    public static void setConfigUrls(String aid, List<String> urls) {
        getInstance(aid).configUrls = urls;
    }

    public static void setDefaultReportUrls(String aid, List<String> urls) {
        getInstance(aid).reportUrls = urls;
    }

    public static void initMonitor(Context context, String aid, JSONObject params, SdkMonitor.CommonParamsProvider provider) {
        SdkMonitorUtils m = getInstance(aid);
        synchronized (m) {
            m.params = params;
            m.provider = provider;
        }
    }

    public synchronized JSONObject getParams() {
        return params;
    }

    public synchronized List<JSONObject> getReports() {
        return new ArrayList<>(reports);
    }

    /** Log types are switched on once the monitor is initialised (the stand-in has no remote switches). */
    public synchronized boolean getLogTypeSwitch(String logType) {
        return params != null;
    }

    private synchronized void record(String kind, String name, Object... keyValues) {
        JSONObject r = new JSONObject();
        try {
            r.put("kind", kind);
            r.put("name", name);
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                r.put((String) keyValues[i], keyValues[i + 1]);
            }
            if (provider != null) {
                r.put("session_key", provider.getSessionKey());
                r.put("common", new JSONObject(provider.getExtraParams()));
            }
        } catch (JSONException ignored) {
        }
        reports.add(r);
    }

    public void monitorStatusAndDuration(String serviceName, int status, JSONObject duration, JSONObject extra) {
        record("status_duration", serviceName, "status", status, "duration", duration, "extra", extra);
    }

    public void monitorCommonLog(String logType, JSONObject log) {
        record("log", logType, "log", log);
    }

    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        record("event", serviceName, "category", category, "metric", metric, "extra", extra);
    }

    public void monitorApiError(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject ext) {
        record("api_error", url, "duration", duration, "send_time", sendTime, "ip", ip, "trace_code", traceCode,
                "status", status, "extra", ext);
    }

    public void monitorSLA(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject ext) {
        record("sla", url, "duration", duration, "send_time", sendTime, "ip", ip, "trace_code", traceCode,
                "status", status, "extra", ext);
    }
}
