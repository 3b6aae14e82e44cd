/*
 * Answers page bridge calls with app and device details, forwards analytics events, registers and
 * reads A/B experiments, and returns secure headers. Only getAppInfo checks the authorizer; it
 * then has appendCommonParams gather locale, device, channel, id, token, config and screen fields
 * into one JSON object. Services are looked up through ServiceManager on each call, and a missing
 * service becomes an error response rather than an exception.
 */
package app.main;

import static app.main.BridgeNames.ALL_PARAMS_KEY;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ss.android.common.lib.AppLogNewUtils;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoBridgeModule extends BaseBridgeModule {
  private static final String TAG = AppInfoBridgeModule.class.getSimpleName();

  protected AppInfoBridgeModule(@NotNull BridgeAuthorizer authorizer) {
    super(authorizer);
  }

  public AppInfoBridgeModule() {
    this(BridgeDefaults.DEFAULT_AUTHORIZER);
  }

  @BridgeMethod(value = "getAppInfo", mode = "SYNC", visibility = "public")
  @NotNull
  public BridgeResponse getAppInfo(@BridgeCallbackParam BridgeCallback callback) {
    // Refused callers get noPrivilege before any device or user data is read.
    if (!authorizer.hasPrivilege(callback)) {
      return BridgeResponse.FACTORY.noPrivilege();
    }
    JSONObject result = new JSONObject();
    try {
      // An exception while filling result skips the success return and falls through to the
      // generic error response below.
      appendCommonParams(callback, result, authorizer.hasPrivilege(callback), callback.getActivity());
      return BridgeResponse.FACTORY.success(result, "success");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return BridgeResponse.FACTORY.error("get app info error", null);
  }

  /**
   * send log to applog server
   */
  @BridgeMethod(value = "sendLogV3", mode = "SYNC")
  public BridgeResponse sendLogV3(@BridgeCallbackParam BridgeCallback callback,
      @BridgeParam(ALL_PARAMS_KEY) JSONObject params) {
    JSONObject result = new JSONObject();
    try {
      // code is 1 once the event was handed to AppLogNewUtils, and 0 when there was no activity or
      // the params text did not parse; other exceptions give an error response carrying the
      // partial result.
      if (sendLogEvent(callback.getActivity(), params)) {
        result.put("code", 1);
      } else {
        result.put("code", 0);
      }
    } catch (Exception e) {
      return BridgeResponse.FACTORY.error("error", result);
    }
    return BridgeResponse.FACTORY.success(result, "success");
  }

  @BridgeMethod(value = "registerExperiments", mode = "SYNC")
  public BridgeResponse registerExperiments(@BridgeParam("key") String key,
      @BridgeParam("owner") String owner,
      @BridgeParam("desc") String desc,
      @BridgeParam("defaultValue") Object defaultValue) {

    String defaultValueStr = "";
    // JSONObject.NULL becomes an empty string; other values go through String.valueOf, so 3
    // becomes "3" and a Java null becomes "null".
    if (!JSONObject.NULL.equals(defaultValue)){
      defaultValueStr = String.valueOf(defaultValue);
    }
    IABTestService service = ServiceManager.get().getService(IABTestService.class);
    if (service == null) {
      return BridgeResponse.FACTORY.error("IABTestService absent", null);
    }
    // desc is passed before owner, which is not the order of the bridge parameters.
    service.registerExperiment(key, desc, owner, defaultValueStr);
    return BridgeResponse.FACTORY.success(new JSONObject(), "success");
  }

  @BridgeMethod(value = "getExperimentValue", mode = "SYNC")
  public BridgeResponse getExperimentValue(@BridgeParam("key") String key,
      @BridgeParam("exposure") String exposure
  ) {
    IABTestService service = ServiceManager.get().getService(IABTestService.class);
    if (service == null) {
      return BridgeResponse.FACTORY.error("IABTestService absent", null);
    }
    String value = service.getExperimentValue(key);
    JSONObject result = new JSONObject();
    try {
      // If value is null, JSONObject.put removes the key, so the reply is an empty object with a
      // success status.
      result.put("result", value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return BridgeResponse.FACTORY.success(result, "success");
  }

  @BridgeMethod(value = "trackHeader", mode = "SYNC")
  public BridgeResponse trackHeader() {
    ISecureService service = ServiceManager.get().getService(ISecureService.class);
    if (service == null) {
      return BridgeResponse.FACTORY.error("ISecureService absent", null);
    }
    String data = service.getSecureHeaders();
    JSONObject result = new JSONObject();
    try {
      result.put("data", data);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return BridgeResponse.FACTORY.success(result, "success");

  }

  /**
   * Fills result in place. Exceptions in the first block are swallowed so the later fields are
   * still written, while failures after it propagate to the caller.
   */
  protected void appendCommonParams(BridgeCallback callback, JSONObject result, boolean hasPrivilege,
      Context context) throws Exception {
    try {
      String osVersion = android.os.Build.VERSION.RELEASE;
      // Keeps only the first 10 characters, so a 14-character release string loses its last 4; a
      // null release is left out by put.
      if (null != osVersion && osVersion.length() > 10) {
        osVersion = osVersion.substring(0, 10);
      }
      result.put("os_version", osVersion);
      // Language and country joined by a dash, e.g. en and US give en-US.
      result.put("sdk_language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault()
          .getCountry());
      result.put("app_region", Locale.getDefault().getCountry());
      result.put("device_type", android.os.Build.MODEL);
      if (null != callback && null != callback.getActivity()) {
        String channel = AppLogContext.getInstance().getPangoLinkChannel(callback.getActivity());
        if(TextUtils.isEmpty(channel)){
          // Fallback order: bsdk when no config is loaded, otherwise channel_data, or channel when
          // channel_data is null.
          channel = SdkCoreData.getInstance().getConfig() == null?"bsdk":(SdkCoreData.getInstance().getConfig().channel_data == null?SdkCoreData.getInstance().getConfig().channel:SdkCoreData.getInstance().getConfig().channel_data);
        }
        result.put("channel", channel);
      }

    } catch (Exception e) {

    }
    result.put("platform", "0");
    // install_id and iid carry the same value, as do open_id and openudid, so readers may use
    // either key.
    result.put("install_id", DeviceIdProvider.getInstallId());
    // Milliseconds as text; two calls in the same millisecond share a req_id.
    result.put("req_id", String.valueOf(System.currentTimeMillis()));
    result.put("open_id", GameSdkConfig.getUniqueId());
    result.put("openudid", GameSdkConfig.getUniqueId());
    result.put("version_name", AppInfoUtil.getVersionName(SdkCoreData.getInstance().getAppContext()));
    result.put("language", Locale.getDefault().getLanguage());
    result.put("device_id", DeviceIdProvider.getDeviceId());
    result.put("iid", DeviceIdProvider.getInstallId());
    result.put("device_platform", "android");
    result.put("access_token", GameSdkConfig.getAccessToken());
    if (FlavorUtilKt.isI18nFlavor()) {
      result.put("gsdk_version", ApiBuildConfig.VERSION_NAME);
    } else {
      result.put("gsdk_version", ApiBuildConfig.VERSION_NAME);
    }

    // channel_op and aid are written only when an SDK config is loaded.
    if (SdkCoreData.getInstance().getConfig() != null) {
      result.put("channel_op", SdkCoreData.getInstance().getConfig().getChannelOp());
    }

    if (SdkCoreData.getInstance().getConfig() != null) {
      result.put("aid", SdkCoreData.getInstance().getConfig().appId);
    }

    UserInfo userInfo = UrlChecker.USER_INFO_HOLDER.getUserInfo();
    if (userInfo != null) {
      result.put("userid_b", userInfo.getUserId());
      result.put("user_type", userInfo.getUserType());
    }

    // The height is cast to int, dropping any fraction, so 24.75 becomes 24.
    result.put("status_bar_height", (int) ScreenUtil.getStatusBarHeight(context));

    result.put("is_concave_screen", ScreenUtil.isConcaveScreen(context));
  }


  /**
   * Returns false without logging when there is no activity or the params text does not parse. A
   * missing or empty params value logs the event with an empty object, and a missing event key
   * sends an empty name.
   */
  private boolean sendLogEvent(Context activity, JSONObject params) {
    if (activity == null) {
      return false;
    }
    String event = params.optString("event");
    String eventParams = params.optString("params");

    if (!TextUtils.isEmpty(eventParams)) {
      try {
        JSONObject jsonEventParams = new JSONObject(eventParams);
        AppLogNewUtils.onEventV3(event, jsonEventParams);
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    } else {
      AppLogNewUtils.onEventV3(event, new JSONObject());
    }
    return true;

  }
}
