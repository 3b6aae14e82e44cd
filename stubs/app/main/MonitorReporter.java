// Stand-in for the outside app-monitor SDK's static report front: hands each report to MonitorAgent.
package app.main;

import org.json.JSONObject;

public final class MonitorReporter {
    private MonitorReporter() {
    }

    public static void monitorCommonLog(String logType, JSONObject log) {
        MonitorAgent.getInstance().monitorLog(logType, log);
    }

    public static void monitorSLA(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject ext) {
        MonitorAgent.getInstance().record("sla", url, "duration", duration, "send_time", sendTime, "ip", ip,
                "trace_code", traceCode, "status", status, "extra", ext);
    }

    public static void monitorApiError(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject ext) {
        MonitorAgent.getInstance().record("api_error", url, "duration", duration, "send_time", sendTime, "ip", ip,
                "trace_code", traceCode, "status", status, "extra", ext);
    }

    public static void monitorDirectOnTimer(String type, String key, float value) {
        MonitorAgent.getInstance().record("timer", type, "key", key, "value", value);
    }

    public static void monitorStatusRate(String serviceName, int status, JSONObject ext) {
        MonitorAgent.getInstance().monitorStatusRate(serviceName, status, ext);
    }

    public static void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        MonitorAgent.getInstance().monitorEvent(serviceName, category, metric, extra);
    }
}
