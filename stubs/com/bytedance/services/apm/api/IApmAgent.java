// Stand-in for the outside APM SDK's agent interface (MonitorAgent implements it).
package com.bytedance.services.apm.api;

import org.json.JSONObject;

public interface IApmAgent {
    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra);

    void monitorLog(String logType, JSONObject log);

    void monitorStatusRate(String serviceName, int status, JSONObject extra);

    void monitorDuration(String serviceName, JSONObject duration, JSONObject extra);

    void monitorStatusAndDuration(String serviceName, int status, JSONObject duration, JSONObject extra);
}
