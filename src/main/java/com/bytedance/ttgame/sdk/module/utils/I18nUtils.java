package com.bytedance.ttgame.sdk.module.utils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

public final class I18nUtils {
    private I18nUtils() {
    }

    /** True when the game's config names the America server region; false before init. */
    public static boolean isAmerica() {
        SdkConfig config = SdkCoreData.getInstance().getConfig();
        // Any region other than REGION_AMERICA (20) gives false.
        return config != null && config.serverRegion == SdkConfig.REGION_AMERICA;
    }
}
