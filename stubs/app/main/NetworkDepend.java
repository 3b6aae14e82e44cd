// Stand-in for the outside network SDK's host-app hooks (what the app supplies to TTNet).
package app.main;

import android.content.Context;
import android.location.Address;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public interface NetworkDepend {
    Context getContext();

    boolean isSendLogEnabled();

    boolean isMonitorEnabled();

    void sendLog2(Context context, String channel, String param, JSONObject json);

    void onNetConfigUpdate(JSONObject localConfig, boolean isDefault);

    void monitorApiCall(Context context, JSONObject jsonObject);

    Address getLastLocation(Context context);

    String fetchGet(int appId, String url) throws Exception;

    int checkHttpRequestException(Throwable throwable, String[] strings);

    void monitorLogSend(String serviceName, JSONObject jsonObject);

    String getStringPref(Context context, String key, String defVal);

    int getIntPref(Context context, String key, int defVal);

    void putPrefs(Context context, Map<String, ?> prefs);

    String[] getDomainHosts();

    String getSnssdkSuffix();

    String getIbSubdomain();

    String getSecondaryHost();

    Map<String, String> getHostMapping();

    String getBaseDomain();

    void onColdStartFinish();

    ArrayList<String> getBackupHosts();

    int getAppId();
}
