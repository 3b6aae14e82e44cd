package app.main;

import java.util.List;

/** Who connects to the message socket, and where to. */
public class ClientInfo {
    public String token;
    public int fpid;
    public String appKey;
    public String deviceId;
    public String appName;
    public String appVersion;
    /**
     * Plain public fields with no checks; object fields may stay null.
     */
    public List<String> urls;
}
