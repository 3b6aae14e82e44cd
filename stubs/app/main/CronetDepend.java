// Stand-in for the outside network SDK's Cronet adapter base (app info and monitor hooks).
package app.main;

public abstract class CronetDepend {
    public abstract void sendAppMonitorEvent(String monitorJson, String logType);

    public abstract String getBypassBOEJSON();

    public abstract boolean loggerDebug();

    public abstract String getIId();

    public abstract String getDeviceId();

    public abstract String getUserId();

    public abstract String getAppId();

    public abstract String getAppName();

    public abstract String getChannel();

    public abstract String getVersionCode();

    public abstract String getVersionName();

    public abstract String getUpdateVersionCode();

    public abstract String getManifestVersionCode();

    public abstract String getOpenUdid();

    public abstract String getSdkAppId();

    public abstract String getSdkVersion();
}
