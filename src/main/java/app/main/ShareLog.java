/*
 * Sends the share SDK's debug messages to Timber under the caller's tag, and its errors under one
 * fixed tag.
 */
package app.main;

import timber.log.Timber;

/** The share SDK's log. */
public final class ShareLog {
    private static final String TAG = "share sdk";

    private ShareLog() {
    }

    public static void d(String tag, String msg) {
        Timber.tag(tag).d(msg);
    }

    public static void e(String msg) {
        Timber.tag(TAG).e(msg);
    }
}
