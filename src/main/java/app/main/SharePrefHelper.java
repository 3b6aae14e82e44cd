/*
 * Reads and writes strings in one private preferences file, found through the app context that
 * ShareManager holds. While that context is null, writes are dropped and reads return null.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;

/** The share SDK's SharedPreferences (needs ShareManager's app context; no-op before it). */
public class SharePrefHelper {
    private static final SharePrefHelper INSTANCE = new SharePrefHelper();

    public static SharePrefHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = ShareManager.getInstance().getAppContext();
        // The file is looked up again on each call, so writes start to take effect as soon as the
        // context appears.
        return context == null ? null : context.getSharedPreferences("share_sdk_prefs", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public String getString(String key) {
        SharedPreferences prefs = prefs();
        // A key that was never written also gives null, so a caller cannot tell it apart from a
        // missing context.
        return prefs == null ? null : prefs.getString(key, null);
    }
}
