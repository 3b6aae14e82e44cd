// Stand-in for the outside captcha SDK: there is no captcha service to load a challenge from,
// so the popup reports an error to its listener.
package com.ss.sys.ck;

import android.app.Activity;

public final class SCCheckUtils {
    private final String scene;

    private SCCheckUtils(String scene) {
        this.scene = scene;
    }

    public static SCCheckUtils getInstance(Activity activity, String scene, int appId, String appName, String iid, String did, String channel) {
        return new SCCheckUtils(scene);
    }

    public void popupCheckCode(Activity activity, String did, int appId, SCCheckListener listener) {
        listener.dialogOnError("captcha service unavailable for scene " + scene);
    }
}
