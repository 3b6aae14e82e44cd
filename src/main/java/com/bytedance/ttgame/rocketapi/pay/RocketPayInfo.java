/*
 * A mutable purchase description filled through chained setters. Each setter assigns one field and
 * returns this, so calls can be strung together in any order.
 */
package com.bytedance.ttgame.rocketapi.pay;

/** What the game asks to buy, and for which role; duration is how long the purchase took. */
public class RocketPayInfo {
    /**
     * Nothing here is required or validated: unset string fields stay null, and roleVipLevel and
     * duration stay 0.
     */
    private String sdkOpenId;
    private String productId;
    private String serverId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private int roleVipLevel;
    private String extraInfo;
    private String appRegion;
    private String appLanguage;
    private String activity;
    private long duration;

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    /**
     * Because the setter returns this, a caller can write new
     * RocketPayInfo().setSdkOpenId(a).setProductId(b) as one expression.
     */
    public RocketPayInfo setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public RocketPayInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public RocketPayInfo setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public RocketPayInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public RocketPayInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    /**
     * The role level is kept as a string, so level 12 is passed as "12". roleVipLevel, by
     * contrast, is an int.
     */
    public RocketPayInfo setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public int getRoleVipLevel() {
        return roleVipLevel;
    }

    /**
     * Kept as an int, unlike roleLevel, so VIP level 3 is passed as the number 3.
     */
    public RocketPayInfo setRoleVipLevel(int roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
        return this;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Stored as given and returned unchanged by getExtraInfo; this class neither parses nor checks
     * its content.
     */
    public RocketPayInfo setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public String getAppRegion() {
        return appRegion;
    }

    public RocketPayInfo setAppRegion(String appRegion) {
        this.appRegion = appRegion;
        return this;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public RocketPayInfo setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
        return this;
    }

    public String getActivity() {
        return activity;
    }

    public RocketPayInfo setActivity(String activity) {
        this.activity = activity;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * A later call overwrites the earlier value; nothing adds up across calls.
     */
    public RocketPayInfo setDuration(long duration) {
        this.duration = duration;
        return this;
    }
}
