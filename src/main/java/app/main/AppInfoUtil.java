/*
 * Reads the host package's PackageInfo and application label; each getter returns an empty string
 * or zero instead of throwing.
 */
package app.main;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The host app's name and version, from the package manager. A null context or an unknown
 * package gives "" / 0.
 */
public final class AppInfoUtil {
    private AppInfoUtil() {
    }

    private static PackageInfo packageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Flags 0 ask for the bare PackageInfo; a missing package is turned into null so each
            // caller falls back to its default.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        // The label is the one the package manager resolves for the application, which can be a
        // resource string.
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }
}
