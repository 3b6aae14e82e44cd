package com.bytedance.ttgame.core;

/**
 * What the game's init callback receives: a result code (0 = ready) and the registered device id.
 */
public class SdkEngineCallback {
    public int code;
    public String did;

    @Override
    public String toString() {
        return "SdkEngineCallback{code=" + code + ", did=" + did + "}";
    }
}
