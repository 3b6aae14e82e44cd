// Stand-in for the outside app-monitor SDK's service-metric front: hands reports to MonitorAgent.
package app.main;

import org.json.JSONObject;

public final class ServiceMonitor {
    private ServiceMonitor() {
    }

    public static void monitorDuration(String serviceName, JSONObject duration, JSONObject extra) {
        MonitorAgent.getInstance().monitorDuration(serviceName, duration, extra);
    }

    public static void monitorStatusAndDuration(String serviceName, int status, JSONObject duration, JSONObject extra) {
        MonitorAgent.getInstance().monitorStatusAndDuration(serviceName, status, duration, extra);
    }
}
