/*
 * True only when scheme equals "snssdk" or "snssdkrn" followed by the configured appId; with appId
 * 1234, "snssdk1234" matches.
 */
package app.main;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

public class SdkSchemeChecker {
    public static boolean isSdkScheme(String scheme) {
        return
                ("snssdk" + SdkCoreData.getInstance().getConfig().appId).equals(scheme)
                        ||
                        ("snssdkrn" + SdkCoreData.getInstance().getConfig().appId).equals(scheme);
    }
}
