package app.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.AppLogNewUtils;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * State and steps of the SDK start that SdkCoreData builds on.
 */
public abstract class CoreDataBase {
    protected Context appContext;
    protected SdkConfig sdkConfig;

    /** Callbacks already answered: each game callback hears about init once. */
    private final Set<ICallback<SdkEngineCallback>> answered =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    protected void initBase(Context ctx, SdkConfig config) {
        // The application context, so the SDK keeps no activity alive.
        appContext = ctx.getApplicationContext();
        sdkConfig = config;
    }

    /** Tells the game the SDK is ready, with the device id; later calls for the same callback do nothing. */
    protected void initCallback(ICallback<SdkEngineCallback> callback) {
        // add returns false for a callback already answered, which makes the answer once-only.
        if (callback == null || !answered.add(callback)) {
            return;
        }
        SdkEngineCallback result = new SdkEngineCallback();
        result.code = 0;
        result.did = TeaAgent.getServerDeviceId();
        callback.onSuccess(result);
    }

    /** Starts the analytics SDK, which registers the device at deviceRegisterUrl. */
    protected void initAppLog(Context ctx, SdkConfig config, String deviceRegisterUrl) {
        AppLog.init(ctx, config.appId, config.channel, deviceRegisterUrl);
    }

    public void sendLog(String event, JSONObject params) {
        // A null params is sent as an empty object.
        AppLogNewUtils.onEventV3(event, params == null ? new JSONObject() : params);
    }

    /** True when the host app is built debuggable. */
    public boolean isDebug() {
        // False until initBase has set the context.
        return appContext != null
                && (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
