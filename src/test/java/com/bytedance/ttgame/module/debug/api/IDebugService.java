package com.bytedance.ttgame.module.debug.api;

import android.content.Context;

/** Test copy of the optional debug module's interface, which DebugSdkInitializer finds by name. */
public interface IDebugService {
    /**
     * Method names and signatures need to match the module's interface.
     */
    void init(Context context);

    boolean isBoeActive();

    boolean isSandBoxActive();
}
