/*
 * Builds analytics payloads for login, channel login, purchase, launch and activation-code events,
 * and sends each through SdkCoreData.sendLog under a fixed event name. Login-related methods add
 * login_id and ui_flag from GameSdkConfig, and most turn nullable strings into empty strings so
 * the keys stay present. Purchase events share a base payload from buildPurchaseParams, optionally
 * overlaid with caller extras. JSONException is printed and swallowed; where the send sits inside
 * the try, a failed put stops the event from being sent.
 */
package app.main;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkEventLogger {

    public static final String KEY_PHONE_LOGIN_TYPE = "phone_login_type";
    public static final String KEY_LOGIN_TYPE = "login_type";

    /**
     * The send is outside the try, so the event goes out even if a put fails, possibly lacking
     * fields.
     */
    public static void logLoginCall() {
        JSONObject params = new JSONObject();
        try {
            params.put("login_id", GameSdkConfig.getLoginId());
            params.put("ui_flag", GameSdkConfig.getUiFlag());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkCoreData.getInstance().sendLog("login_call", params);
    }

    /**
     * Same fields as logLoginCall, sent under a separate event name.
     */
    public static void logBsdkLoginCall() {
        JSONObject params = new JSONObject();
        try {
            params.put("login_id", GameSdkConfig.getLoginId());
            params.put("ui_flag", GameSdkConfig.getUiFlag());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkCoreData.getInstance().sendLog("bsdk_login_call", params);
    }

    /**
     * loginWay is put as given, and org.json drops a key whose value is null, so a null loginWay
     * means no login_way field. login_type is added only when non-empty. The send is inside the
     * try, so a JSONException means no event is sent.
     */
    public static void logLogin(String loginWay, String loginType){
        JSONObject params = new JSONObject();
        try{
            params.put("login_way",loginWay);
            params.put("login_id", GameSdkConfig.getLoginId());
            params.put("ui_flag", GameSdkConfig.getUiFlag());
            if(!TextUtils.isEmpty(loginType)){
                params.put(KEY_LOGIN_TYPE, loginType);
            }

            SdkCoreData.getInstance().sendLog("login", params);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike logLogin, null fast-login and login-way values become empty strings, which keeps both
     * keys in the login event.
     */
    public static void logFastLogin(@Nullable String loginWay, @Nullable String fastLogin , String loginType){
        JSONObject params = new JSONObject();
        try{

            params.put("is_fast_login", fastLogin == null ? "" : fastLogin);
            params.put("login_way",loginWay == null ? "" : loginWay);
            params.put("login_id",GameSdkConfig.getLoginId());
            params.put("ui_flag", GameSdkConfig.getUiFlag());
            if(!TextUtils.isEmpty(loginType)){
                params.put(KEY_LOGIN_TYPE, loginType);
            }
            SdkCoreData.getInstance().sendLog("login", params);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * growth_deepevent 1 is always set here. login_type comes from GameSdkConfig rather than a
     * parameter, and phone_login_type is added only when loginWay is exactly "phone".
     */
    public static void logLoginSuccess(@Nullable String loginWay){
        JSONObject params = new JSONObject();
        try{

            params.put("growth_deepevent", 1);
            params.put("login_way", loginWay == null ? "" : loginWay);
            params.put("login_id", GameSdkConfig.getLoginId());
            params.put("ui_flag", GameSdkConfig.getUiFlag());
            if(!TextUtils.isEmpty(GameSdkConfig.getLoginType())){
                params.put(KEY_LOGIN_TYPE, GameSdkConfig.getLoginType());
            }
            if(!TextUtils.isEmpty(loginWay) && "phone".equals(loginWay)){
                params.put(KEY_PHONE_LOGIN_TYPE, GameSdkConfig.getPhoneLoginType());
            }
            SdkCoreData.getInstance().sendLog("login_success", params);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    public static void logLoginFail(@Nullable String loginWay, int errorCode, String errMsg, @Nullable String logId){
        JSONObject params = new JSONObject();
        try{
            // The error code is sent as text; e.g. 1001 becomes "1001".
            params.put("error_code", String.valueOf(errorCode));
            params.put("error_msg", errMsg == null ? "" : errMsg);
            params.put("login_way", loginWay == null ? "" : loginWay);
            params.put("login_id", GameSdkConfig.getLoginId());
            params.put("ui_flag", GameSdkConfig.getUiFlag());
            params.put("logid", logId == null ? "" : logId);
            if(!TextUtils.isEmpty(GameSdkConfig.getLoginType())){
                params.put(KEY_LOGIN_TYPE, GameSdkConfig.getLoginType());
            }
            if(!TextUtils.isEmpty(loginWay) && "phone".equals(loginWay)){
                params.put(KEY_PHONE_LOGIN_TYPE, GameSdkConfig.getPhoneLoginType());
            }
            SdkCoreData.getInstance().sendLog("login_fail", params);
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Same payload as logLoginFail, plus a detail field that is included only when non-empty.
     */
    public static void logLoginFailWithDetail(@Nullable String loginWay, int errorCode, String errMsg, @Nullable String detail, @Nullable String logId){
        JSONObject params = new JSONObject();
        try{
            params.put("error_code", String.valueOf(errorCode));
            params.put("error_msg", errMsg == null ? "" : errMsg);
            params.put("login_way", loginWay == null ? "" : loginWay);
            params.put("login_id", GameSdkConfig.getLoginId());
            params.put("ui_flag", GameSdkConfig.getUiFlag());
            params.put("logid", logId == null ? "" : logId);
            if(!TextUtils.isEmpty(detail)) {
                params.put("detail", detail);
            }
            if(!TextUtils.isEmpty(GameSdkConfig.getLoginType())){
                params.put(KEY_LOGIN_TYPE, GameSdkConfig.getLoginType());
            }
            if(!TextUtils.isEmpty(loginWay) && "phone".equals(loginWay)){
                params.put(KEY_PHONE_LOGIN_TYPE, GameSdkConfig.getPhoneLoginType());
            }

            SdkCoreData.getInstance().sendLog("login_fail", params);
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * duration is sent as a number, unlike the string error codes of the fail events.
     */
    public static void logLoginChannelSuccess(long duration) {
        JSONObject params = new JSONObject();
        try {
            params.put("duration", duration);
            params.put("login_id", GameSdkConfig.getLoginId());
            params.put("ui_flag", GameSdkConfig.getUiFlag());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkCoreData.getInstance().sendLog("login_channel_success", params);
    }

    public static void logLoginChannelFail(int errCode, String errMsg, int duration){
        JSONObject params = new JSONObject();
        try{
            params.put("error_code", Integer.toString(errCode));
            params.put("error_msg", errMsg == null ? "" : errMsg);
            params.put("duration", duration);
            params.put("login_id", GameSdkConfig.getLoginId());
            params.put("ui_flag", GameSdkConfig.getUiFlag());
        }catch (JSONException e){
            e.printStackTrace();
        }
        SdkCoreData.getInstance().sendLog("login_channel_fail", params);
    }


    /**
     * Takes the code already as a string and puts both values unchanged. A null errMsg therefore
     * drops error_msg instead of becoming an empty string as in logLoginChannelFail.
     */
    public static void logLoginChannelFailCode(String errCode, String errMsg) {
        JSONObject params = new JSONObject();
        try {
            params.put("error_code", errCode);
            params.put("error_msg", errMsg);
            params.put("login_id", GameSdkConfig.getLoginId());
            params.put("ui_flag", GameSdkConfig.getUiFlag());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkCoreData.getInstance().sendLog("login_channel_fail", params);
    }
  
  /**
     * 记录用户开始支付事件
     */
    public static void logStartPurchase(RocketPayInfo rocketPayInfo) {
        JSONObject jsonObject = buildPurchaseParams(rocketPayInfo);
        // growth_deepevent is added only when FlavorUtilKt.isCnFlavor() returns true.
        if (FlavorUtilKt.isCnFlavor()) {
            try {
                jsonObject.put("growth_deepevent", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SdkCoreData.getInstance().sendLog("start_purchase", jsonObject);

    }

    /**
     * 记录用户支付成功事件
     */
    public static void logPurchaseSuccess(RocketPayInfo rocketPayInfo, HashMap<String, Object> extraParams) {

        // The caller's map is changed in place: growth_deepevent (CN flavor only) and duration are
        // added to it. When extraParams is null, neither field is sent, even in the CN flavor.
        if (extraParams != null && FlavorUtilKt.isCnFlavor()) {
            extraParams.put("growth_deepevent", 1);
        }
        if (null != extraParams) {
            extraParams.put("duration",rocketPayInfo.getDuration());
        }

        // Extras are merged over the base purchase fields, so an extra key such as server_id
        // replaces the base value.
        JSONObject params = mergeMap(buildPurchaseParams(rocketPayInfo), extraParams);
        SdkCoreData.getInstance().sendLog("purchase_success", params);
    }

    /**
     * 记录用户支付失败事件
     */
    public static void logPurchaseFail(RocketPayInfo rocketPayInfo, HashMap<String, Object> extraParams) {
        // Same rules as logPurchaseSuccess, under the purchase_fail event name.
        if (extraParams != null && FlavorUtilKt.isCnFlavor()) {
            extraParams.put("growth_deepevent", 1);
        }
        if (null != extraParams) {
            extraParams.put("duration",rocketPayInfo.getDuration());
        }
        JSONObject params = mergeMap(buildPurchaseParams(rocketPayInfo), extraParams);
        SdkCoreData.getInstance().sendLog("purchase_fail", params);
    }

    /**
     * Role, product and server come from the pay info. Currency is always "rmb", channel product
     * id and pay type are empty strings, and the VIP level is sent as text.
     */
    private static JSONObject buildPurchaseParams(RocketPayInfo rocketPayInfo) {

        JSONObject params = new JSONObject();

        try {
            params.put("role_id", rocketPayInfo.getRoleId());
            params.put("currency", "rmb");
            //游戏内的商品 id
            params.put("game_product_id", rocketPayInfo.getProductId());
            //代表渠道自己的商品 id未传递
            params.put("channel_product_id", "");
            //代表支付类型未传递
            params.put("pay_type", "");
            params.put("vip_level", String.valueOf(rocketPayInfo.getRoleVipLevel()));
            params.put("server_id", rocketPayInfo.getServerId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Copies each extra entry into jsonObject itself, so the base object is modified and returned.
     * If any put throws, the result is null, and that null is what the caller sends.
     */
    private static JSONObject mergeMap(JSONObject jsonObject, HashMap<String, Object> extraParams) {
        JSONObject resultJsonObject = null;
        try {
            if (null != extraParams) {
                for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
            resultJsonObject = jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJsonObject;
    }

    /**
     * Omits each key whose value is null or empty, so two empty inputs give "{}".
     */
    public static String buildDetailErrorJson(@Nullable String detailErrorCode, @NonNull String detailErrorMsg){
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(detailErrorCode)){
                json.put("detailErrorCode", detailErrorCode);
            }
            if (!TextUtils.isEmpty(detailErrorMsg)){
                json.put("detailErrorMsg", detailErrorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The code is always present as a number; e.g. (5, "") gives {"detailErrorCode":5}.
     */
    public static String buildDetailErrorJsonWithCode(int detailErrorCode, @NonNull String detailErrorMsg){
        JSONObject json = new JSONObject();
        try {
            json.put("detailErrorCode", detailErrorCode);
            if (!TextUtils.isEmpty(detailErrorMsg)){
                json.put("detailErrorMsg", detailErrorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * When the launch intent holds a deep-link Uri, the event carries that Uri and its gd_label
     * query value, with an absent label sent as an empty string. Otherwise launch_method is
     * enter_launch. Any exception, including one from a null activity, is ignored, and launch_log
     * is still sent, possibly with an empty payload.
     */
    public static void onLaunchEvent(Activity activity) {
        JSONObject params = new JSONObject();
        try {
            if (null != activity.getIntent() && null != activity.getIntent().getData()) {
                //通过 Deeplink 唤醒
                Uri uri = activity.getIntent().getData();
                String gdLabel = uri.getQueryParameter("gd_label");
                params.put("deep_link", uri);
                params.put("gd_label", gdLabel == null ? "" : gdLabel);
            } else {
                //普通启动
                params.put("launch_method", "enter_launch");
            }
        } catch (Exception e) {
        }
        SdkCoreData.getInstance().sendLog("launch_log",params);
    }


    /**
     * Sends the named event with an empty payload.
     */
    public static void logEvent(String eventName) {
        SdkCoreData.getInstance().sendLog(eventName, new JSONObject());
    }

    public static void logActivationCodeRestricted(){
        JSONObject params = new JSONObject();
        SdkCoreData.getInstance().sendLog("activation_code_restricted", params);
    }

    /**
     * status is sent as a number; the catch is empty, so a failed put just leaves the payload
     * empty.
     */
    public static void logActivationCodeConvertResult(int status){
        JSONObject params = new JSONObject();
        try {
            params.put("status", status);
        }catch (Exception e){

        }
        SdkCoreData.getInstance().sendLog("activation_code_convert_result", params);
    }
}
