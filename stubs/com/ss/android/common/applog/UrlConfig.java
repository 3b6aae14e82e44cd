// Stand-in for the outside analytics SDK's register endpoints (placeholders; the stand-in
// registers the device locally and sends nothing there).
package com.ss.android.common.applog;

public final class UrlConfig {
    public static final String AMERICA = "https://log-us.applog.example/service/2/device_register/";
    public static final String SIG_ALIYUN = "https://log-sg.applog.example/service/2/device_register/";

    private UrlConfig() {
    }
}
