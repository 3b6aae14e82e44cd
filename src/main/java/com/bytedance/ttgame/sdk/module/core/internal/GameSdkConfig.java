/*
 * Keeps process-wide session state for the SDK in static fields: the current account's unique id,
 * token, user id and login details, the player's role, and UI flags. Most values live only in
 * memory. adid and the last non-empty unique id are also written to ConfigStore2 through
 * SdkCoreData's application context, so their getters can fall back to the stored copy after a
 * restart. Those calls need SdkCoreData to hold a context first. resetUserInfo clears the login
 * fields and leaves the role, adid, the last unique id and the other flags untouched.
 */
package com.bytedance.ttgame.sdk.module.core.internal;

import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.util.StringUtil;

import app.main.ConfigStore2;
import app.main.AppLogHeaders;

import java.util.UUID;

public class GameSdkConfig {
    public static final int DOMESTIC_AID = 1781;
    public static final int DOMESTIC_SDK_APP_ID = 2292;
    public static final int OVERSEA_AID = 1782;
    public static final int OVERSEA_SDK_APP_ID = 2293;
    public static final String SDK_VERSION = "2.8.0-alpha12";
    public static final String GLOBAL_SDK_VERSION = "2.8.0-alpha12";

    //role info
    public static String serverID = "";
    public static String roleId = "";
    public static String roleName = "";

    public static final String LOGOUT_BROADCAST_ACTION = "com.bytedance.ttgame.module.account.LOGOUT";
    public static final String LOGOUT_BROADCAST_DATA_SDKOPENID = "gsdk_sdk_open_id";


    /**
     * Current account id; it is empty after resetUserInfo and becomes null if setUniqueId is given
     * null.
     */
    private static String uniqueId = "";

    /**
     * Last non-empty unique id, cached here and in ConfigStore2 under unique_id_last; it survives
     * both setUniqueId with an empty value and resetUserInfo.
     */
    private static String uniqueIdLast;

    private static String accessToken = "";

    private static String adid = "";
    private static long userId;
    private static String loginWay;
    private static String awemeName;
    private static String userCreateTime = "";
    private static boolean isVerify = false;
    private static String gmPatchVersion = "";

    private static String loginId = "";

    private static int uiFlag;

    private static boolean isCreateVisitor = false;

    private static String loginType;

    private static String phoneLoginType;

    /**
     * A non-empty id is remembered as the last id, triggers AppLogHeaders.updateCustomHeaders and
     * returns true. An empty or null id still overwrites uniqueId but returns false. For example,
     * setUniqueId("") after a login clears uniqueId, yet getsUniqueIdLast still returns the
     * earlier id.
     */
    public static boolean setUniqueId(String id) {
        if (!TextUtils.isEmpty(id)) {
            uniqueId = id;
            saveUniqueIdLast(id);
            AppLogHeaders.updateCustomHeaders();
            return true;
        }
        uniqueId = id;
        return false;
    }

    public static String getUniqueId() {
        return uniqueId;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    /**
     * Stores the value in memory and in ConfigStore2 under key adid, so getAdid can recover it
     * after the process restarts.
     */
    public static void setAdid(String adid) {
        GameSdkConfig.adid = adid;
        ConfigStore2.putString("adid", adid, SdkCoreData.getInstance().getAppContext());
    }

    /**
     * The memory copy wins when it is non-empty; otherwise the stored value is read, and an empty
     * string comes back when nothing was saved.
     */
    public static String getAdid() {
        if (!StringUtil.isNullOrEmpty(adid)) {
            return adid;
        }

        return ConfigStore2.getString("adid", SdkCoreData.getInstance().getAppContext(), "");
    }

    /**
     * Uses the same fallback as getAdid, reading key unique_id_last from ConfigStore2 when the
     * cached value is null or empty.
     */
    public static String getsUniqueIdLast() {
        if (!StringUtil.isNullOrEmpty(uniqueIdLast)) {
            return uniqueIdLast;
        }

        return ConfigStore2.getString("unique_id_last", SdkCoreData.getInstance().getAppContext(), "");

    }

    private static void saveUniqueIdLast(String id) {
        uniqueIdLast = id;
        ConfigStore2.putString("unique_id_last", id, SdkCoreData.getInstance().getAppContext());
    }

    public static long getsUserId() {
        return userId;
    }

    public static void setsUserId(long userId) {
        GameSdkConfig.userId = userId;
    }

    public static String getLoginWay() {
        return loginWay;
    }

    public static void setLoginWay(String loginWay) {
        GameSdkConfig.loginWay = loginWay;
    }

    public static String getAwemeName() {
        return awemeName;
    }

    public static void setAwemeName(String awemeName) {
        GameSdkConfig.awemeName = awemeName;
    }

    public static String getUserCreateTime() {
        return userCreateTime;
    }

    public static void setUserCreateTime(String userCreateTime) {
        GameSdkConfig.userCreateTime = userCreateTime;
    }

    public static boolean getsIsVerify() {
        return isVerify;
    }

    public static void setsIsVerify(boolean isVerify) {
        GameSdkConfig.isVerify = isVerify;
    }

    public static void setGMPatchVersion(String version) {
        gmPatchVersion = version;
    }

    public static String getGMPatchVersion() {
        return gmPatchVersion;
    }

    public static String getLoginId() {
        return loginId;
    }

    /**
     * Each call makes a new random UUID; until the first call, getLoginId returns an empty string.
     */
    public static void setLoginId(){
        loginId = UUID.randomUUID().toString();
    }

    public static int getUiFlag(){
        return uiFlag;
    }

    public static void setUiFlag(int uiFlag){
        GameSdkConfig.uiFlag = uiFlag;
    }

    public static boolean isIsCreateVisitor() {
        return isCreateVisitor;
    }

    public static void setIsCreateVisitor(boolean isCreateVisitor) {
        GameSdkConfig.isCreateVisitor = isCreateVisitor;
    }

    public static void setLoginType(String loginType) {
        GameSdkConfig.loginType = loginType;
    }

    public static String getLoginType() {
        return loginType;
    }

    public static String getPhoneLoginType() {
        return phoneLoginType;
    }

    public static void setPhoneLoginType(String phoneLoginType) {
        GameSdkConfig.phoneLoginType = phoneLoginType;
    }

    /**
     * Resets only uniqueId, userId, accessToken, loginWay and isVerify. uniqueIdLast is kept, so
     * the previous account id stays readable through getsUniqueIdLast.
     */
    public static void resetUserInfo() {
        uniqueId = "";
        userId = 0;
        accessToken = "";
        loginWay = null;
        isVerify = false;
    }
}
