// Stand-in for an outside share platform module (a channel's SDK): its app package, filter rule and handlers.
package app.main;

import android.content.Context;

public interface SharePlatform {
    String getPackageName();

    /** True = the channel may be filtered out by the panel's filtered list. */
    boolean needFilter();

    ShareHandler getShareHandler(Context context);

    ActivityResultHandler getResultHandler();

    int getIconRes();

    String getTitle();
}
