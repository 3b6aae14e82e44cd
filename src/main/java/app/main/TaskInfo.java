package app.main;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped task report. Field names on the wire come from the SerializedName keys, not from the
 * Java names.
 */
public class TaskInfo {
    /**
     * Event type codes, consecutive from 1000, with OTHERS at 1004. This class never assigns any
     * of them to msgType.
     */
    public static final int TYPE_START = 1000;
    public static final int TYPE_PROGRESS = 1001;
    public static final int TYPE_FINISH = 1002;
    public static final int TYPE_FAIL = 1003;
    public static final int OTHERS = 1004;

    //task id
    @SerializedName("task_id")
    private long taskId;

    //device id
    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("os")
    private int os;

    @SerializedName("status")
    private int status;

    //app version
    @SerializedName("app_version")
    private String appVersion;

    //here not use int
    @SerializedName("app_id")
    private String appId;

    @SerializedName("sdk_version")
    private String sdkVersion;

    @SerializedName("device_model")
    private String deviceModel;

    //type
    @SerializedName("msg_type")
    private int msgType;

    public TaskInfo() {

    }

    /**
     * The event argument is not read. An instance built this way only has msgType set to 2, and
     * every other field keeps its default.
     */
    public TaskInfo(TaskEvent event) {
        msgType = 2;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
