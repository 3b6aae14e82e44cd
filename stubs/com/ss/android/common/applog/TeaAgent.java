// Stand-in for the outside analytics SDK's TeaAgent front: reads the ids AppLog keeps.
package com.ss.android.common.applog;

import java.util.Map;

public final class TeaAgent {
    private TeaAgent() {
    }

    public static String getServerDeviceId() {
        return AppLog.getServerDeviceId();
    }

    public static String getInstallId() {
        return AppLog.getInstallId();
    }

    public static void getSSIDs(Map<String, String> out) {
        AppLog.getSSIDs(out);
    }

    public static void tryWaitDeviceInit() {
        AppLog.tryWaitDeviceInit();
    }
}
