// Stand-in for the outside network SDK (TTNet) start: keeps the app's NetworkDepend and hands the
// request hook's common params to the request library (requests themselves go through okhttp).
package com.bytedance.ttnet;

import android.app.Application;
import android.content.Context;

import app.main.LogCallbacks;
import app.main.NetInitCallback;
import app.main.NetworkDepend;
import app.main.Retrofit;

public final class TTNetInit {
    /** Network environment. */
    public enum a {
        DEBUG, RELEASE
    }

    private static volatile NetworkDepend depend;
    private static volatile a env = a.RELEASE;

    private TTNetInit() {
    }

    public static NetworkDepend getTTNetDepend() {
        return depend;
    }

    public static void setTTNetDepend(NetworkDepend networkDepend) {
        depend = networkDepend;
    }

    public static void setEnv(a environment) {
        env = environment;
    }

    public static void tryInitTTNet(Context context, Application application, LogCallbacks.LogListener<?> listener,
                                    NetInitCallback callback, Object extra, boolean mainProcess) {
        if (listener != null) {
            Retrofit.setCommonParamsAdder(listener::addCommonParams);
        }
    }
}
