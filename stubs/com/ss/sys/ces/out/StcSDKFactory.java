// Stand-in for the outside risk-report SDK: keeps the session; a report is logged locally.
package com.ss.sys.ces.out;

import android.util.Log;

public final class StcSDKFactory {
    private static final StcSDKFactory INSTANCE = new StcSDKFactory();
    private volatile String session;

    public static StcSDKFactory getInstance() {
        return INSTANCE;
    }

    public void setSession(String value) {
        session = value;
    }

    public void reportNow(String memo) {
        Log.i("StcSDK", "report " + memo + " session=" + session);
    }
}
