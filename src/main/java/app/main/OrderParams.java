/*
 * Holds the fields of one order-creation request, filled from RocketPayInfo plus a channel id,
 * device id and creation time. OrderCreatorClient reads these through the getters and sends them
 * as string request fields, dropping any that are null. Beyond the constructor's values, every
 * field can be replaced through its setter.
 */
package app.main;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;

import org.json.JSONObject;

public class OrderParams {

    /**
     * 应用id
     */
    private String appId;
    /**
     * bsdk uid
     */
    private String sdkOpenId;
    /**
     * 渠道编号
     */
    private String channelId;
    /**
     * 商品id
     */
    private String productId;
    /**
     * 当前时间戳，单位为秒
     */
    private long timestamp;
    /**
     * 区服 ID
     */
    private String serverId;
    /**
     * 角色 id
     */
    private String roleId;
    /**
     * 角色名称
     */
    private String roleName;
    /**
     * 角色等级
     */
    private String roleLevel;
    /**
     * vip 等级
     */
    private int roleVipLevel;
    /**
     * 透传信息
     */
    private String extraInfo;
    /**
     * 操作系统, 默认为 android
     */
    private String os;
    /**
     * 设备号
     */
    private String deviceId;
    /**
     * 区域
     */
    private String appRegion;
    /**
     * 语言
     */
    private String appLanguage;

    /**
     * Sent as a string; getActivity substitutes an empty JSON object when this is null.
     */
    private String activity;
    /**
     * 实际支付金额
     */
    private long actuallyPayAmount;
    /**
     * 实际扣款的货币类型
     */
    private String actuallyCurrency = "";

    /**
     * Copies order and role data from rocketPayInfo. appId, actuallyPayAmount and actuallyCurrency
     * are not set here, so they stay null, 0 and an empty string until their setters run.
     */
    public OrderParams(String channelId, RocketPayInfo rocketPayInfo) {
        this.sdkOpenId = rocketPayInfo.getSdkOpenId();
        this.channelId = channelId;
        this.productId = rocketPayInfo.getProductId();
        // Converts milliseconds to whole seconds by integer division; e.g. 12,345 ms becomes 12.
        this.timestamp = System.currentTimeMillis() / 1000L;
        this.serverId = rocketPayInfo.getServerId();
        this.roleId = rocketPayInfo.getRoleId();
        this.roleName = rocketPayInfo.getRoleName();
        this.roleVipLevel = rocketPayInfo.getRoleVipLevel();
        this.roleLevel = rocketPayInfo.getRoleLevel();
        this.extraInfo = rocketPayInfo.getExtraInfo();
        // The OS is fixed here rather than taken from rocketPayInfo.
        this.os = "android";
        // The device id comes from the app-log context at construction time, not from the pay
        // info.
        this.deviceId = AppLogContext.getInstance().getServerDeviceId();
        this.appRegion = rocketPayInfo.getAppRegion();
        this.appLanguage = rocketPayInfo.getAppLanguage();
        this.activity = rocketPayInfo.getActivity();
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Expects seconds, matching the constructor's conversion.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(int roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppRegion() {
        return appRegion;
    }

    public void setAppRegion(String appRegion) {
        this.appRegion = appRegion;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    public String getActivity() {
        // Never returns null: a missing activity becomes "{}", the text of an empty JSON object,
        // so the activity field is always present in the request.
        return activity == null ? new JSONObject().toString() : activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    /**
     * Defaults to 0 when never set; the client sends it as a decimal string.
     */
    public long getActuallyPayAmount() {
        return actuallyPayAmount;
    }

    public void setActuallyPayAmount(long actuallyPayAmount) {
        this.actuallyPayAmount = actuallyPayAmount;
    }

    /**
     * Defaults to an empty string, so unlike other unset string fields it is still sent; setting
     * it to null makes the client omit it.
     */
    public String getActuallyCurrency() {
        return actuallyCurrency;
    }

    public void setActuallyCurrency(String actuallyCurrency) {
        this.actuallyCurrency = actuallyCurrency;
    }
}
