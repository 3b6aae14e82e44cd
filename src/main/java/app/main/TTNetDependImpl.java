/*
 * Answers the network library's callbacks for context, logging, monitoring, preferences, hosts and
 * app id. Logs go to SdkCoreData, and API-call metrics go to both MonitorManager and
 * SdkMonitorManager. Preference reads and writes share the private "gsdk" SharedPreferences file.
 * Host lists, suffixes and the host mapping are fixed values, with domain order chosen by region,
 * and the app id comes from the loaded SdkConfig.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;
import com.bytedance.ttgame.sdk.module.core.internal.network.TTHttpApi;
import com.bytedance.ttgame.sdk.module.utils.I18nUtils;
import com.ss.android.common.applog.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TTNetDependImpl implements NetworkDepend {
    @Override
    public Context getContext() {
        // Throws unless SdkApplication.init has already run.
        return SdkApplication.getApplication();
    }

    @Override
    public boolean isSendLogEnabled() {
        return true;
    }

    @Override
    public boolean isMonitorEnabled() {
        return true;
    }

    @Override
    public void sendLog2(Context context, String channel, String param, JSONObject json) {
        // A null payload is replaced by an empty JSON object, so sendLog always receives one.
        if (json == null) {
            SdkCoreData.getInstance().sendLog(channel, new JSONObject());
        } else {
            SdkCoreData.getInstance().sendLog(channel, json);
        }
    }

    @Override
    public void onNetConfigUpdate(JSONObject localConfig, boolean isDefault) {
        AppLog.onNetConfigUpdate(localConfig, isDefault);
    }

    @Override
    public void monitorApiCall(Context context, JSONObject jsonObject) {
        // The same object is reported to both monitors under "api_all".
        MonitorManager.INSTANCE.monitorCommonLog("api_all", jsonObject);
        SdkMonitorManager.INSTANCE.monitorCommonLog("api_all", jsonObject);
    }

    @Override
    public Address getLastLocation(Context context) {
        return null;
    }

    @Override
    public String fetchGet(int appId, String url) throws Exception {
        // Builds a fresh client on each call and runs the GET synchronously; failures propagate to
        // the caller.
        return ServiceManager.get().getService(IRetrofitService.class).
                createNewRetrofit(ChannelConstants.BSDK_SERVER_URL).create(TTHttpApi.class)
                .get(true, url, null, null, null).execute().body();
    }

    @Override
    public int checkHttpRequestException(Throwable throwable, String[] strings) {
        // 目前先返回0
        return 0;
    }

    @Override
    public void monitorLogSend(String serviceName, JSONObject jsonObject) {
        MonitorManager.INSTANCE.monitorCommonLog(serviceName, jsonObject);
    }

    @Override
    public String getStringPref(Context context, String key, String defVal) {
        SharedPreferences pref = context.getSharedPreferences("gsdk", Context.MODE_PRIVATE);
        return pref.getString(key, defVal);
    }

    @Override
    public int getIntPref(Context context, String key, int defVal) {
        SharedPreferences pref = context.getSharedPreferences("gsdk", Context.MODE_PRIVATE);
        return pref.getInt(key, defVal);
    }

    @Override
    public void putPrefs(Context context, Map<String, ?> prefs) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("gsdk", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if(prefs != null) {
                // Only Integer, Long, Float, Boolean and String values are written; others, such
                // as a Double or a Set, are skipped silently.
                for(Map.Entry<String, ?> entry : prefs.entrySet()) {
                    Object v = entry.getValue();
                    if(v instanceof Integer) {
                        edit.putInt(entry.getKey(), (Integer) v);
                    } else if (v instanceof Long) {
                        edit.putLong(entry.getKey(), (Long) v);
                    } else if (v instanceof Float) {
                        edit.putFloat(entry.getKey(), (Float) v);
                    } else if (v instanceof Boolean) {
                        edit.putBoolean(entry.getKey(), (Boolean) v);
                    } else if (v instanceof String) {
                        edit.putString(entry.getKey(), (String) v);
                    }
                }
                // commit() writes synchronously, and a null map writes nothing. Any Throwable is
                // swallowed, so a failed write gives no signal to the caller.
                edit.commit();
            }
        } catch (Throwable ex) {
            // ignore
        }
    }

    @Override
    public String[] getDomainHosts() {
        // 国内区服务器域名列表
        if (null != "i18n" && "i18n".startsWith("cn")) {
            return new String[]{"dm.newsapp.example", "dm-hl.newsapp.example", "dm-lq.newsapp.example", "dm.company.example"};
        // 海外区服务器域名列表
        } else if (I18nUtils.isAmerica()) {
            // The America region puts the maliva host first; other overseas regions use the
            // reverse order.
            return new String[]{"dm-maliva16.overseas.example", "dm16.overseas.example"};
        } else {
            return new String[]{"dm16.overseas.example", "dm-maliva16.overseas.example"};
        }
    }

    @Override
    public String getSnssdkSuffix() {
        return ".apphost.example";
    }

    @Override
    public String getIbSubdomain() {
        return "ib";
    }

    @Override
    public String getSecondaryHost() {
        return null;
    }

    @Override
    public Map<String, String> getHostMapping() {
        // Builds a new map on each call from full host to short key, for example
        // "log.apphost.example" to "log".
        Map<String, String> hostMapping = new HashMap<>();
        hostMapping.put("ib.apphost.example", "ib");
        hostMapping.put("log.apphost.example", "log");
        hostMapping.put("security.apphost.example", "security");
        hostMapping.put("ichannel.apphost.example", "ichannel");
        hostMapping.put("isub.apphost.example", "isub");
        hostMapping.put("mon.apphost.example", "mon");
        return hostMapping;
    }

    @Override
    public String getBaseDomain() {
        return "apphost.example";
    }

    @Override
    public void onColdStartFinish() {
        // do nothing
    }

    @Override
    public ArrayList<String> getBackupHosts() {
        return null;
    }

    @Override
    public int getAppId() {
        SdkConfig config = SdkCoreData.getInstance().getConfig();
        // Integer.parseInt throws NumberFormatException for a null or non-numeric appId, so only a
        // missing config returns -1.
        if (config != null) {
            // 正确的AppId
            return Integer.parseInt(config.appId);
        }
        // 错误的AppId，当数据异常处理
        return -1;
    }
}
