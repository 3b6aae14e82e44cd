/*
 * Bridge module that answers the config and app.config calls from a web page with the bridge names
 * that page may use. It reads a client id from the parameters and the page URI from the
 * BridgeContext. It replies code 0 when either is missing, when host parsing throws, or when
 * UrlUtils.isHttpUrl rejects the page or no cache exists; code 1 alone when the registered policy
 * marks the page public; and code 1 with call, info and event lists on a cache hit. On a miss
 * nothing is sent now, and ConfigResultCallback replies once the cache load completes.
 */
package app.main;

import static app.main.BridgeNames.ALL_PARAMS_KEY;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigModule extends CachedBridgeModule<String, ConfigData> {

    public static final String CODE_KEY = "code";


    public AppConfigModule() {
        super(new RemoteConfigCache());
    }

    public AppConfigModule(AsyncCache<String, ConfigData> cache) {
        super(cache);
    }


    @Override
    @NotNull
    @BridgeMethod(value = "config", visibility = "public")
    public void config(@BridgeCallbackParam BridgeCallback callback, @BridgeParam(ALL_PARAMS_KEY) JSONObject params) {
        JSONObject ret = new JSONObject();
        // Only a BridgeContext supplies the page URI and activity, so any other callback gets no
        // response at all.
        if (null == callback || !(callback instanceof BridgeContext)) {
            return;
        }
        try {
            // A false return means ConfigResultCallback will answer later, so no response is sent
            // here; this avoids answering twice.
            if (fetchConfig((BridgeContext) callback, params, ret)) {
                callback.respond(BridgeResponse.FACTORY.success(ret, "success"));
            }
        } catch (Exception e) {
            // Any exception, including a JSONException while filling ret, gives an error response
            // that carries whatever ret held so far.
            callback.respond(BridgeResponse.FACTORY.error("error", ret));
        }
    }

    @NotNull
    @BridgeMethod(value = "app.config", visibility = "public")
    public void appConfig(@BridgeCallbackParam BridgeCallback callback, @BridgeParam(ALL_PARAMS_KEY) JSONObject params) {
        // Alias for the same bridge call under the name app.config.
        config(callback, params);
    }


    private boolean fetchConfig(BridgeContext callback, JSONObject params, JSONObject ret) throws Exception {

        String clientId = null;

        // client_id wins when present; clientID is read only when client_id is absent, and a
        // missing clientID gives optString's empty string.
        if (params != null) {
            if (params.has("client_id")) {
                clientId = params.optString("client_id");
            } else {
                clientId = params.optString("clientID");
            }
        }

        // Code 0 means no config applies, but it is still delivered as a success response.
        if (TextUtils.isEmpty(clientId)) {
            ret.put(CODE_KEY, 0);
            return true;
        }

        String referer = callback.getUri();
        if (TextUtils.isEmpty(referer)) {
            ret.put(CODE_KEY, 0);
            return true;
        }
        String partnerDomain = null;
        try {
            // getHost can return null without throwing, for example for a URI with no host part,
            // and that null then goes into the query.
            partnerDomain = Uri.parse(referer).getHost();
        } catch (Exception e) {
            ret.put(CODE_KEY, 0);
            return true;
        }


        ApiPolicy<String, ConfigData> apiPolicy = ApiRegistry.INSTANCE.getApiPolicy();
        // 预定义的白名单
        if (apiPolicy != null && apiPolicy.isPublic(referer)) {
            ret.put(CODE_KEY, 1);
            return true;
        }

        // 只有 http 页面才会请求配置
        if (UrlUtils.isHttpUrl(referer) && cache != null) {
            // 先从缓存获取
            Map<String, String> query = new HashMap<String, String>(2);
            query.put("partner_domain", partnerDomain);
            query.put("client_id", clientId);

            // A fresh hit returns the entry directly; on a miss the cache stores key and request
            // in the callback, starts a load and returns null.
            ConfigData configData = cache.get(referer, query, new ConfigResultCallback(callback));

            // 未命中缓存时由回调异步返回结果
            if (configData == null && callback.getActivity() != null) {
                return false;
            }

            if (configData == null) {
                return false;
            }

            // 命中缓存，直接返回
            ret.put("call", new JSONArray(configData.callNames));
            ret.put("info", new JSONArray(configData.infoNames));
            ret.put("event", new JSONArray(configData.eventNames));
            ret.put(CODE_KEY, 1);
            return true;
        }
        // Reached when UrlUtils.isHttpUrl rejects the referer or the module has no cache.
        ret.put(CODE_KEY, 0);
        return true;
    }

    /**
     * 配置加载完成后把结果回传给调用方
     */
    static class ConfigResultCallback extends AsyncCache.ResultCallback<String, ConfigData> {
        /**
         * The bridge caller that waits for the asynchronous config result.
         */
        private BridgeCallback callback;

        public ConfigResultCallback(BridgeCallback callback) {
            this.callback = callback;
        }

        @Override
        public void complete(ConfigData configData) {
            // super.complete stamps a non-null entry and stores it in the cache, which also
            // records it per request, before this method responds.
            super.complete(configData);
            if (callback != null) {
                // A null result comes from a failed load and gives an error response with an empty
                // object.
                if (configData == null) {
                    callback.respond(BridgeResponse.FACTORY.error("error", new JSONObject()));
                    return;
                }
                JSONObject result = new JSONObject();
                try {
                    result.put("call", new JSONArray(configData.callNames));
                    result.put("info", new JSONArray(configData.infoNames));
                    result.put("event", new JSONArray(configData.eventNames));
                    result.put(CODE_KEY, 1);
                } catch (JSONException ignored) {
                }
                callback.respond(BridgeResponse.FACTORY.success(result, "success"));
            }
        }
    }
}
