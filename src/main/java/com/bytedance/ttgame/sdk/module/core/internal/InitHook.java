package com.bytedance.ttgame.sdk.module.core.internal;

import android.content.Context;
import android.support.annotation.Nullable;

import com.bytedance.ttgame.core.SdkConfig;

/**
 * A module that starts with the SDK: SdkLauncher.start calls onInit on each one.
 */
public interface InitHook {
    /**
     * config may be null, so implementations must check it before reading any field.
     */
    void onInit(Context context, @Nullable SdkConfig config);
}
