/*
 * The outcome of an emulator check: a verdict with a message, or an error code.
 */
package com.bytedance.ttgame.module.secure.api;

public interface ISecureEmulatorCallback {
    void OnSuccess(boolean isEmulator, String errorMsg);

    void OnFailed(int errorCode, String errorMsg);
}
