/*
 * Static facade that forwards monitoring events, logs, status and duration reports to one
 * process-wide IApmAgent set through setAgent. Each report method checks the agent first. With no
 * agent it drops the call quietly, unless failOnMissingAgent is true, in which case it throws a
 * RuntimeException. Both fields are volatile, so a value set on one thread is seen by threads that
 * report.
 */
package app.main;

import com.bytedance.services.apm.api.IApmAgent;

import org.json.JSONObject;

public class ApmMonitor {
    /**
     * Null until setAgent is called; setting it back to null sends reporting back to the
     * drop-or-throw path.
     */
    protected static volatile IApmAgent apmAgent = null;
    /**
     * False by default, so reports made before an agent is set are discarded without an error.
     */
    protected static volatile boolean failOnMissingAgent = false;

    /**
     * Protected constructor; every member is static, so instances carry no state of their own.
     */
    protected ApmMonitor() {
    }


    public static void setAgent(IApmAgent agent) {
        ApmMonitor.apmAgent = agent;
    }

    public static void reportEvent(String serviceName, JSONObject categoryData, JSONObject metricData, JSONObject extra) {
        if (apmAgent == null) {
            if (failOnMissingAgent) {
                throw new RuntimeException("implement IApmAgent and set sInstance first");
            }
        } else {
            apmAgent.monitorEvent(serviceName, categoryData, metricData, extra);
        }
    }


    public static void reportLog(String logType, JSONObject logJSON) {
        if (apmAgent == null) {
            if (failOnMissingAgent) {
                throw new RuntimeException("implement IApmAgent and set sInstance first");
            }
        } else {
            apmAgent.monitorLog(logType, logJSON);
        }
    }

    @Deprecated
    public static void reportStatusRate(String serviceName, int status, JSONObject extra) {
        if (apmAgent == null) {
            if (failOnMissingAgent) {
                throw new RuntimeException("implement IApmAgent and set sInstance first");
            }
        } else {
            apmAgent.monitorStatusRate(serviceName, status, extra);
        }
    }

    @Deprecated
    public static void reportDuration(String serviceName, JSONObject jsonDuration, JSONObject extra) {
        if (apmAgent == null) {
            if (failOnMissingAgent) {
                throw new RuntimeException("implement IApmAgent and set sInstance first");
            }
        } else {
            apmAgent.monitorDuration(serviceName, jsonDuration, extra);
        }
    }

    @Deprecated
    public static void reportStatusAndDuration(String serviceName, int status, JSONObject duration, JSONObject extra) {
        if (apmAgent == null) {
            if (failOnMissingAgent) {
                throw new RuntimeException("implement IApmAgent and set sInstance first");
            }
        } else {
            apmAgent.monitorStatusAndDuration(serviceName, status, duration, extra);
        }
    }

    /**
     * Lets callers test for an agent before building report payloads, which avoids the throw when
     * failOnMissingAgent is on.
     */
    public static boolean hasAgent() {
        return apmAgent != null;
    }

    public static boolean isFailOnMissingAgent() {
        return failOnMissingAgent;
    }

    public static void setFailOnMissingAgent(boolean failOnMissingAgent) {
        ApmMonitor.failOnMissingAgent = failOnMissingAgent;
    }
}
