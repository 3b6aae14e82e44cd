package app.main;

import android.content.Context;
import android.content.Intent;

/** Opens a channel's app. */
public final class ShareLauncher {

    private ShareLauncher() {
    }

    /** True if the channel app's launch intent was started. */
    public static boolean launch(Context context, ShareChannelType channel) {
        String pkg = ShareChannelUtils.getPackageName(channel);
        // No package, or no launch intent for it, gives false without starting anything.
        // getLaunchIntentForPackage returns null for apps that are not installed.
        Intent intent = pkg.isEmpty() ? null : context.getPackageManager().getLaunchIntentForPackage(pkg);
        return intent != null && SystemShareUtils.start(context, intent);
    }
}
