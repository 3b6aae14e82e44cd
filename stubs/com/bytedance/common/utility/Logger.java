// Stand-in for the outside utility library's Logger: forwards to android.util.Log.
package com.bytedance.common.utility;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static boolean debug() {
        return Log.isLoggable("Logger", Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
