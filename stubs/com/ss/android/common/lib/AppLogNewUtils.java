// Stand-in for the outside analytics SDK's event entry: queues the event in AppLog.
package com.ss.android.common.lib;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

public final class AppLogNewUtils {
    private AppLogNewUtils() {
    }

    public static void onEventV3(String event, JSONObject params) {
        AppLog.onEvent(event, params);
    }
}
