package com.bytedance.ttgame.framework.module.applog;

import app.main.DeviceParamsProvider;
import app.main.InstanceCache;

/**
 * The device parameters SdkCoreData.init puts into InstanceCache (an AppLogAdapter).
 */
public final class AppLogContext {
    private AppLogContext() {
    }

    public static DeviceParamsProvider getInstance() {
        // Reads the entry SdkCoreData.init stores, so call it after init has run.
        return InstanceCache.getInstance().get(DeviceParamsProvider.class);
    }
}
