// Stand-in for the outside app-monitor SDK's start config, built by its chained Builder.
package app.main;

import org.json.JSONObject;

import java.util.List;

public final class MonitorConfig {
    /** Told about monitor events; the stand-in has none to tell. */
    public interface Listener {
    }

    public int appId;
    public DefaultMonitorService service;
    public String deviceId;
    public String appVersion;
    public String updateVersionCode;
    public String channel;
    public boolean logReport;
    public boolean eventReport;
    public boolean exceptionReport;
    public boolean remoteSettings;
    public long reportDelayMillis;
    public JSONObject header;
    public Listener listener;
    public List<String> settingsUrls;
    public List<String> collectUrls;
    public List<String> exceptionUrls;

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final MonitorConfig c = new MonitorConfig();

        public Builder appId(int v) { c.appId = v; return this; }

        public Builder service(DefaultMonitorService v) { c.service = v; return this; }

        public Builder deviceId(String v) { c.deviceId = v; return this; }

        public Builder appVersion(String v) { c.appVersion = v; return this; }

        public Builder updateVersionCode(String v) { c.updateVersionCode = v; return this; }

        public Builder channel(String v) { c.channel = v; return this; }

        public Builder enableLogReport(boolean v) { c.logReport = v; return this; }

        public Builder enableEventReport(boolean v) { c.eventReport = v; return this; }

        public Builder enableExceptionReport(boolean v) { c.exceptionReport = v; return this; }

        public Builder enableRemoteSettings(boolean v) { c.remoteSettings = v; return this; }

        public Builder reportDelayMillis(long v) { c.reportDelayMillis = v; return this; }

        public Builder header(JSONObject v) { c.header = v; return this; }

        public Builder listener(Listener v) { c.listener = v; return this; }

        public Builder settingsUrls(List<String> v) { c.settingsUrls = v; return this; }

        public Builder collectUrls(List<String> v) { c.collectUrls = v; return this; }

        public Builder exceptionUrls(List<String> v) { c.exceptionUrls = v; return this; }

        public MonitorConfig build() {
            return c;
        }
    }
}
