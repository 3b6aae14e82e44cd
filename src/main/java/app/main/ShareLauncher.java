package app.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Opens a channel's app. */
public final class ShareLauncher {

    private ShareLauncher() {
    }

    /** True if the channel app's launch intent was started. */
    public static boolean launch(Context context, ShareChannelType channel) {
        String pkg = ShareChannelUtils.getPackageName(channel);
        Intent intent = pkg.isEmpty() ? null : context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ShareLog.e(e.toString());
            return false;
        }
    }
}
