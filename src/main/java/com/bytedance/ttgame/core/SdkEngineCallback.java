package com.bytedance.ttgame.core;

import com.bytedance.ttgame.rocketapi.callback.InitResult;

/**
 * What the game's init callback receives: the init result (code 0 = ready, and the registered
 * device id).
 */
public class SdkEngineCallback extends InitResult {

    @Override
    public String toString() {
        // Covers both InitResult fields; a null did prints as the text null.
        return "SdkEngineCallback{code=" + code + ", did=" + did + "}";
    }
}
