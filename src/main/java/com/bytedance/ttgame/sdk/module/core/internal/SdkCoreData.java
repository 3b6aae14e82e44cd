/*
 * Keeps the SDK's application context and SdkConfig in one eager singleton, and starts the SDK's
 * services from init. init stores the context and config through the base class and registers a
 * device-config listener. It then sets up AppLog and the device parameters adapter, starts
 * SdkLauncher and begins tracking activities. The listener answers any of three device or config
 * events by calling initCallback on the main thread, so initCallback can be reached several times
 * during one startup.
 */
package com.bytedance.ttgame.sdk.module.core.internal;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.sdk.module.utils.I18nUtils;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.UrlConfig;

import app.main.DeviceParamsProvider;
import app.main.InstanceCache;
import app.main.SdkLauncher;
import app.main.CoreDataBase;
import app.main.ActivityLifecycleTracker;
import app.main.AppLogAdapter;
import app.main.SdkApplication;
import app.main.AppLogListener;
import app.main.DeviceIdProvider;

public class SdkCoreData extends CoreDataBase {

    /**
     * Created when the class loads, so getInstance never returns null; the context and config it
     * hands out come from initBase inside init.
     */
    private static SdkCoreData instance = new SdkCoreData();

    /**
     * Static, so the listener built by the latest init call stays referenced; each call to init
     * creates and registers a new one.
     */
    private static DeviceIdProvider.DeviceConfigListener deviceConfigListener;

    private SdkCoreData() {
    }

    public static SdkCoreData getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void init(Context ctx, SdkConfig config, ICallback<SdkEngineCallback> callback) {
        // Runs first, so appContext and sdkConfig are set before the rest of init and before
        // anything that reads getConfig.
        super.initBase(ctx, config);
        deviceConfigListener = new DeviceIdProvider.DeviceConfigListener() {
            @Override
            public void onDeviceRegistrationInfoChanged(String deviceId, String installId) {
                // Posted to the main thread, and only when a device id has been assigned; an empty
                // or null id is ignored.
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (!TextUtils.isEmpty(deviceId)) {
                        SdkCoreData.this.initCallback(callback);
                    }
                });
            }

            @Override
            public void onRemoteConfigUpdate(boolean remoteConfigUpdated, boolean expSynced) {
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (remoteConfigUpdated) {
                        SdkCoreData.this.initCallback(callback);
                    }
                });
            }

            @Override
            public void onDidLoadLocally(boolean loadLocally) {
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (loadLocally) {
                        SdkCoreData.this.initCallback(callback);
                    }
                });
            }
        };
        DeviceIdProvider.addOnDeviceConfigUpdateListener(deviceConfigListener);
        SdkApplication.init((Application) ctx.getApplicationContext(), new AppLogListener());
        InstanceCache.getInstance().put(DeviceParamsProvider.class, new AppLogAdapter());
        // Chooses the device registration endpoint by region: America uses UrlConfig.AMERICA, and
        // every other region uses UrlConfig.SIG_ALIYUN.
        String deviceRegisterUrl = I18nUtils.isAmerica() ? UrlConfig.AMERICA : UrlConfig.SIG_ALIYUN;
        initAppLog(ctx, config, deviceRegisterUrl);
        // Starts the launcher with the caller's callback. The activity tracker registered just
        // after it sees only activity events from that point on, because Android does not replay
        // earlier ones.
        SdkLauncher.INSTANCE.start(config, callback, false);
        ((Application) ctx.getApplicationContext()).registerActivityLifecycleCallbacks(
                new ActivityLifecycleTracker());
    }

    public SdkConfig getConfig() {
        return sdkConfig;
    }

    /**
     * Read from TeaAgent on each call; nothing is cached here.
     */
    public String getDeviceId() {
        return TeaAgent.getServerDeviceId();
    }

}
