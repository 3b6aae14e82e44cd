/*
 * Static logging and toast helpers for the account module. d and e log through Timber under the
 * caller's tag, or account-platform when the tag is null. t shows a toast only for a non-null
 * context and non-empty text. onSuccess and onError report a result both as a toast and as a debug
 * log under AuthorizeFramework. Their toasts use the context stored by init, so before init runs
 * they only log.
 */
package com.bytedance.ttgame.sdk.module.account.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.main.ToastUtils;

import timber.log.Timber;

public class PlatformDebug {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    private static final String TAG = "account-platform";

    public static void d(String msg) {
        d(null, msg);
    }

    public static void d(String tag, String msg) {
        if (tag == null) {
            tag = TAG;
        }
        Timber.tag(tag).d(msg);
    }

    public static void e(String msg) {
        e(null, msg);
    }

    public static void e(String tag, String msg) {
        if (tag == null) {
            tag = TAG;
        }
        Timber.tag(tag).e(msg);
    }

    public static void t(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        ToastUtils.showToast(context, msg);
    }

    private static void toast(String msg) {
        PlatformDebug.t(appContext, msg);
    }

    private static void log(String msg) {
        Timber.tag("AuthorizeFramework").d(msg);
    }

    /**
     * Joins every entry as key=value followed by a comma, e.g. a bundle holding code=0 gives
     * code=0,; an empty bundle yields an empty string, which t skips, so only the log line is
     * written.
     */
    public static void onSuccess(Bundle bundle) {
        StringBuilder text = new StringBuilder();
        for (String key : bundle.keySet()) {
            text.append(key + "=" + bundle.get(key) + ",");
        }
        toast(text.toString());
        log(text.toString());
    }

    public static void onError(String msg) {
        toast("error " + msg);
        log(msg);
    }
}
