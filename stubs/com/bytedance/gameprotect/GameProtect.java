// Stand-in for the outside game-protection SDK (com.bytedance.gameprotect): keeps what it is
// given; the emulator check reads the framework's Build properties on a worker thread.
package com.bytedance.gameprotect;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public final class GameProtect {
    private static UserConfig config;
    private static final Map<String, String> info = new HashMap<>();
    private static int priority;

    private GameProtect() {
    }

    public static synchronized void init(UserConfig userConfig) {
        config = userConfig;
    }

    public static synchronized void addExtraInfo(Map<String, String> extra) {
        info.putAll(extra);
    }

    public static synchronized void setDeviceInfo(String deviceId, String installId) {
        info.put("device_id", deviceId);
        info.put("install_id", installId);
    }

    public static synchronized void setUserInfo(int appId, String uniqueId, long appInstanceId, String resArea) {
        info.put("user_app_id", String.valueOf(appId));
        info.put("unique_id", uniqueId);
        info.put("app_instance_id", String.valueOf(appInstanceId));
        info.put("res_area", resArea);
    }

    public static synchronized void setPriority(int value) {
        priority = value;
    }

    public static void isEmulator(final IEmulatorCallback callback) {
        new Thread(() -> {
            try {
                String hw = Build.HARDWARE == null ? "" : Build.HARDWARE;
                boolean emulator = String.valueOf(Build.FINGERPRINT).startsWith("generic")
                        || hw.contains("goldfish") || hw.contains("ranchu")
                        || String.valueOf(Build.PRODUCT).startsWith("sdk");
                callback.OnSuccess(emulator, "");
            } catch (Throwable t) {
                callback.OnFailure(String.valueOf(t));
            }
        }, "gp-emulator-check").start();
    }
}
