package com.bytedance.ttgame.rocketapi.callback;

/** Result handed to the game when SDK init completes: code 0 on success, with the device id. */
public class InitResult {
    /**
     * Public fields; SdkEngineCallback extends this and prints both.
     */
    public int code;
    public String did;
}
