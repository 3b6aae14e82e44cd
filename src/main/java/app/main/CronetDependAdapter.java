/*
 * Supplies the network stack with app and device identity, debug state and monitoring hooks
 * through one shared instance. initCronet registers that instance as both the depend adapter and
 * the app provider. Getters read install and device ids from TeaAgent, the user id from AppLog,
 * and app data from SdkCoreData's config and the application held by SdkApplication. Config-backed
 * getters return "" when no config is loaded.
 */
package app.main;

import com.bytedance.common.utility.Logger;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CronetDependAdapter extends CronetDepend {

    /**
     * Created eagerly behind a private constructor, so both registrations in initCronet point to
     * this one object.
     */
    public static CronetDependAdapter instance = new CronetDependAdapter();

    public static void initCronet() {
        // Catches Throwable, so a missing or failing network class only logs a warning instead of
        // stopping startup.
        try {
            CronetDependManager.getInstance().setAdapter(instance);
            CronetAppProviderManager.getInstance().setProvider(instance);
        } catch (Throwable e) {
            Logger.w("CronetDependAdapter", "load CronetDependManager exception: " + e);
        }
    }

    private CronetDependAdapter() {
    }

    @Override
    public void sendAppMonitorEvent(String monitorJson, String logType) {
        try {
            if (Logger.debug()) {
                Logger.d("CronetDependAdapter", "Get monitor json = " + monitorJson + " logType = " + logType);
            }
            // Malformed monitorJson makes the JSONObject constructor throw; the error is printed
            // and the event is dropped.
            MonitorManager.INSTANCE.monitorCommonLog(logType, new JSONObject(monitorJson));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getBypassBOEJSON() {
        return "{\"bypass_boe_host_list\":[\"v-ws-boe-a.internal.example\", \"v-ali-boe.internal.example\"]}";
    }

    @Override
    public boolean loggerDebug() {
        return SdkCoreData.getInstance().isDebug();
    }

    @Override
    public String getIId() {
        return TeaAgent.getInstallId();
    }

    @Override
    public String getDeviceId() {
        return TeaAgent.getServerDeviceId();
    }

    @Override
    public String getUserId() {
        return AppLog.getUserId();
    }

    @Override
    public String getAppId() {
        if (null == SdkCoreData.getInstance().getConfig()) {
            return "";
        }
        return SdkCoreData.getInstance().getConfig().appId;
    }

    @Override
    public String getAppName() {
        // This and the other getters that use getApplication throw unless SdkApplication.init has
        // already run.
        return AppInfoUtil.getAppName(SdkApplication.getApplication());
    }

    @Override
    public String getChannel() {
        return AppLogHeaders.resolveChannel(SdkApplication.getApplication(), SdkCoreData.getInstance().getConfig());
    }

    @Override
    public String getVersionCode() {
        return String.valueOf(AppInfoUtil.getAppVersionCode(SdkApplication.getApplication()));
    }

    @Override
    public String getVersionName() {
        return AppInfoUtil.getVersionName(SdkApplication.getApplication());
    }

    @Override
    public String getUpdateVersionCode() {
        if (null == SdkCoreData.getInstance().getConfig()) {
            return "";
        }
        // An updateVersionCode of 0 means unset and falls back to the installed version code. For
        // example, 0 with version code 120 gives "120", while 5 gives "5".
        return String.valueOf(SdkCoreData.getInstance().getConfig().updateVersionCode == 0 ?
                AppInfoUtil.getAppVersionCode(SdkApplication.getApplication()) : SdkCoreData.getInstance().getConfig().updateVersionCode);
    }

    @Override
    public String getManifestVersionCode() {
        return String.valueOf(AppInfoUtil.getAppVersionCode(SdkApplication.getApplication()));
    }

    @Override
    public String getOpenUdid() {
        Map<String, String> params = new HashMap<>();
        // getSSIDs fills the map; a missing or empty "openudid" entry gives "".
        AppLog.getSSIDs(params);

        String openUdid = params.get("openudid");
        return StringUtils.isEmpty(openUdid) ? "" : openUdid;
    }

    @Override
    public String getSdkAppId() {
        // Picks the domestic or overseas app id by build flavor.
        if (FlavorUtilKt.isCnFlavor()) {
            return String.valueOf(GameSdkConfig.DOMESTIC_AID);
        } else {
            return String.valueOf(GameSdkConfig.OVERSEA_AID);
        }
    }

    @Override
    public String getSdkVersion() {
        if (FlavorUtilKt.isCnFlavor()) {
            return "2.8.0-alpha12";
        } else {
            return "2.8.0-alpha12";
        }
    }

}
