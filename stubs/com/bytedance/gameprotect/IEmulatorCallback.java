// Stand-in for the game-protection SDK's emulator-check callback.
package com.bytedance.gameprotect;

public interface IEmulatorCallback {
    void OnSuccess(boolean isEmulator, String errorMsg);

    void OnFailure(String errorMsg);
}
