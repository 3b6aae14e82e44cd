// Stand-in for the outside network SDK's config loader; the stand-in has no remote config.
package app.main;

import android.content.Context;

public final class SdkNetConfig {
    private SdkNetConfig() {
    }

    public static void init(Context context, boolean mainProcess) {
    }
}
