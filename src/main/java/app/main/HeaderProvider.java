package app.main;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ss.android.common.applog.TeaAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The headers a web page adds to its requests so the server can tell this app, device and user:
 * JSON text of app id, device id, install id and unique id (null values left out).
 */
public class HeaderProvider {

    public static String getHeaders() {
        JSONObject headers = new JSONObject();
        // With no config, app_id is null and so left out.
        SdkConfig config = SdkCoreData.getInstance().getConfig();
        try {
            headers.put("app_id", config == null ? null : config.appId);
            headers.put("device_id", TeaAgent.getServerDeviceId());
            headers.put("install_id", TeaAgent.getInstallId());
            headers.put("unique_id", GameSdkConfig.getUniqueId());
        } catch (JSONException ignored) {
        }
        // Always a JSON object, at worst {}.
        return headers.toString();
    }
}
