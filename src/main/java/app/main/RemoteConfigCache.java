/*
 * Config cache whose load sends the query map to a remote config service through Retrofit and
 * turns the reply into ConfigData. The host comes from the bridge_config_host setting, or a
 * default. A reply succeeds only with a non-empty body, a message of "success" and a data object;
 * its call, info and event arrays are copied, empty names skipped, and complete stores the result.
 * Reply and network failures complete with null. Each outcome goes to ApmMonitor with its elapsed
 * time and a status: 0 success, 1 request setup error, 2 network failure, 3 bad reply.
 */
package app.main;

import com.bytedance.retrofit2.Call;
import com.bytedance.sdk.bridge.js.auth.ConfigRequestApi;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*通过网络请求加载配置，并把结果写入缓存*/
public class RemoteConfigCache extends ConfigCache {
    private static final String TAG = RemoteConfigCache.class.getSimpleName();
    private final static String SUCCESS_VALUE = "success";
    private final static String KEY_MESSAGE = "message";
    /** ConfigStore2 setting naming the config server; unset, the default host is used. */
    public final static String CONFIG_HOST_KEY = "bridge_config_host";

    @Override
    protected void load(Map<String, String> args, final ResultCallback<String, ConfigData> resultCallback) {
        // Taken before the service is created, so every reported time includes request setup.
        final long startTime = System.currentTimeMillis();
        try {
            RetrofitFactory.createService(ConfigStore2.getString(CONFIG_HOST_KEY,
                    SdkCoreData.getInstance().getAppContext(), "https://config.example"),
                    ConfigRequestApi.class).getConfig(args).enqueue(new RetrofitCallback<String>() {
                @Override
                public void onResponse(Call<String> call, ApiResponse2<String> apiResponse) {
                    String raw = apiResponse.body();
                    boolean success = true;
                    // The do-while(false) block lets each failed check break straight to the
                    // shared failure handling below.
                    do {
                        if (UrlUtils.isEmpty(raw)) {
                            success = false;
                            break;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(raw);
                            if (!RemoteConfigCache.isApiSuccess(jsonObject)) {
                                success = false;
                                break;
                            }
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data == null) {
                                success = false;
                                break;
                            }
                            final ConfigData configData = new ConfigData();
                            // optJSONArray gives null for a missing or non-array field, and
                            // copyNames then leaves that list empty.
                            RemoteConfigCache.copyNames(data.optJSONArray("call"), configData.callNames);
                            RemoteConfigCache.copyNames(data.optJSONArray("info"), configData.infoNames);
                            RemoteConfigCache.copyNames(data.optJSONArray("event"), configData.eventNames);
                            //先存到内存中
                            resultCallback.complete(configData);

                            JSONObject reportMetric = new JSONObject();
                            JsonUtils.put(reportMetric, "config_success_time_cost", (System.currentTimeMillis() - startTime));

                            JSONObject jsonObjectLogExtra = new JSONObject();
                            JsonUtils.put(jsonObjectLogExtra, "error_msg", "config success");
                            // Reporting goes through ApmMonitor, so it is dropped when no agent is
                            // set, unless failOnMissingAgent is on.
                            ApmMonitor.reportStatusAndDuration("requestConfig", 0, reportMetric, jsonObjectLogExtra);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            success = false;
                        }
                    } while (false);

                    if (!success) {
                        // Completing with null stores nothing, and ConfigResultCallback turns it
                        // into an error response.
                        resultCallback.complete(null);

                        JSONObject reportMetric = new JSONObject();
                        JsonUtils.put(reportMetric, "config_failure_time_cost", (System.currentTimeMillis() - startTime));

                        JSONObject jsonObjectLogExtra = new JSONObject();
                        JsonUtils.put(jsonObjectLogExtra, "error_msg", "config success empty");
                        ApmMonitor.reportStatusAndDuration("requestConfig", 3, reportMetric, jsonObjectLogExtra);
                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A transport failure still completes with null, so the waiting bridge caller
                    // gets an error reply.
                    resultCallback.complete(null);

                    JSONObject reportMetric = new JSONObject();
                    JsonUtils.put(reportMetric, "config_failure_time_cost", (System.currentTimeMillis() - startTime));

                    JSONObject jsonObjectLogExtra = new JSONObject();
                    JsonUtils.put(jsonObjectLogExtra, "error_msg", "config_failure: " + t.getMessage());
                    ApmMonitor.reportStatusAndDuration("requestConfig", 2, reportMetric, jsonObjectLogExtra);
                }
            });
        } catch (Throwable e) {
            // Errors while building or enqueuing the request are logged here and reported with
            // status 1.
            Logs.INSTANCE.e(TAG, "config请求异常: " + e.getMessage());
            JSONObject reportMetric = new JSONObject();
            JsonUtils.put(reportMetric, "config_error_time_cost", (System.currentTimeMillis() - startTime));

            JSONObject jsonObjectLogExtra = new JSONObject();
            JsonUtils.put(jsonObjectLogExtra, "error_msg", "config请求异常: " + e.getMessage());
            ApmMonitor.reportStatusAndDuration("requestConfig", 1, reportMetric, jsonObjectLogExtra);
        }

    }

    private static void copyNames(JSONArray jsonArray, List<String> collection) {
        if (jsonArray == null || collection == null) {
            return;
        }
        // optString turns non-string entries into text; entries that read as empty are skipped.
        for (int i = 0, n = jsonArray.length(); i < n; i++) {
            String name = jsonArray.optString(i);
            if (!StringUtils.isEmpty(name)) {
                collection.add(name);
            }
        }
    }

    private static boolean isApiSuccess(JSONObject jsonObject) throws JSONException {
        // A missing message reads as an empty string and fails the check.
        if (jsonObject == null || !SUCCESS_VALUE.equals(jsonObject.optString(KEY_MESSAGE))) {
            return false;
        }

        return true;
    }

}
