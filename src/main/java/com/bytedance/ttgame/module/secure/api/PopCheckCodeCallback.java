/*
 * Verification dialog events: ready, closed with a type, an error, or a result with a token.
 */
package com.bytedance.ttgame.module.secure.api;

public interface PopCheckCodeCallback {
    void dialogOnClose(int closeType);

    void dialogOnError(String msg);

    void dialogOnReady();

    void dialogOnResult(boolean result, String token);
}
