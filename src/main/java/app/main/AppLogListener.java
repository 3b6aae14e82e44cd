/*
 * Network log listener whose only real work is adding common query parameters and waiting for
 * device init. addCommonParams passes the URL to CommonParamsHelper together with two SDK fields
 * built fresh on each call. The success, failure and putCommonParams callbacks do nothing.
 */
package app.main;

import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.ss.android.common.applog.AppLog;

import java.util.HashMap;
import java.util.Map;

public class AppLogListener implements LogCallbacks.LogListener<NetRequestInfo> {
    @Override
    public void onLogSucceeded(String url, long consumeTs, NetRequestInfo info) {
    }

    @Override
    public void onLogFailed(String url, Throwable e, long consumeTs, NetRequestInfo info) {
    }

    @Override
    public String addCommonParams(String url, boolean isApi) {
        // Each call builds a new map holding sdk_version and sdk_app_id and merges it into the URL
        // parameters.
        return CommonParamsHelper.addCommonParams(url, isApi, getSdkParams());
    }

    @Override
    public String formatMessage(String message, boolean needEncrypt, Object... args) {
        // Returns the message unchanged, ignoring needEncrypt and args.
        return message;
    }

    @Override
    public void putCommonParams(Map<String, String> map, boolean isApi) {
    }

    @Override
    public void waitForDeviceInit() {
        AppLog.tryWaitDeviceInit();
    }

    private HashMap<String, String> getSdkParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("sdk_version", "2.8.0-alpha12");
        // The overseas app id is always sent here, whatever the flavor.
        map.put("sdk_app_id", String.valueOf(GameSdkConfig.OVERSEA_AID));
        return map;
    }
}
