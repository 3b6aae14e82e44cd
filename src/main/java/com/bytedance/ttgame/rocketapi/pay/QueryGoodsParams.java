/*
 * An immutable holder for the three ids a goods query needs. They are set once in the constructor
 * and read through getters, and nothing checks them for null or emptiness.
 */
package com.bytedance.ttgame.rocketapi.pay;

/** Whose goods to list: account, server and role. */
public class QueryGoodsParams {
    private final String sdkOpenId;
    private final String serverId;
    private final String roleId;

    public QueryGoodsParams(String sdkOpenId, String serverId, String roleId) {
        this.sdkOpenId = sdkOpenId;
        this.serverId = serverId;
        this.roleId = roleId;
    }

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }
}
