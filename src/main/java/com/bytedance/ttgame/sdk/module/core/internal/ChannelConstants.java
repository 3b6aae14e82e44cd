package com.bytedance.ttgame.sdk.module.core.internal;

import com.bytedance.ttgame.core.SdkConfig;

import app.main.SdkConstantsBase;

import timber.log.Timber;

public class ChannelConstants extends SdkConstantsBase {

    public static final String API_BSDK_HOST_SIG = "bsdk.asia-api.example";
    public static final String API_GSDK_HOST_SIG = "gsdk.asia-api.example";

    public static final String API_BSDK_HOST_AMERICA = "bsdk.us-api.example";
    public static final String API_GSDK_HOST_AMERICA = "gsdk.us-api.example";

    public static final String API_SANDBOX_GSDK_HOST_SIG = "gsdk-sandbox.asia-api.example";
    public static final String API_SANDBOX_GSDK_HOST_AMERICA = "gsdk-sandbox.us-api.example";


    /**
     * Not final, so setApiHosts can repoint both URLs; until it runs, readers see the Asia URLs.
     */
    public static String BSDK_SERVER_URL = buildHttpsUrl(API_BSDK_HOST_SIG);
    public static String GSDK_SERVER_URL = buildHttpsUrl(API_GSDK_HOST_SIG);
    public static final String CHANNEL_ID = "bsdkintl";

    private static final String TAG = "gsdk_host";

    public static void setApiHosts(SdkConfig sdkConfig) {
        if (sdkConfig == null) return;
        final int serverRegion = sdkConfig.serverRegion;
        switch (serverRegion) {
            // 20: America server region
            case SdkConfig.REGION_AMERICA:
                BSDK_SERVER_URL = buildHttpsUrl(API_BSDK_HOST_AMERICA);
                GSDK_SERVER_URL = buildHttpsUrl(buildGsdkHost(sdkConfig));
                break;
            default:
                BSDK_SERVER_URL = buildHttpsUrl(API_BSDK_HOST_SIG);
                GSDK_SERVER_URL = buildHttpsUrl(buildGsdkHost(sdkConfig));
                break;
        }
        Timber.tag(TAG).d("bsdk:" + BSDK_SERVER_URL);
        Timber.tag(TAG).d("gsdk:" + GSDK_SERVER_URL);
    }

    /**
     * Any region other than REGION_AMERICA falls to the Asia hosts, matching the default branch of
     * setApiHosts.
     */
    private static String buildGsdkHost(SdkConfig sdkConfig) {
        if (sdkConfig.mIsSandBox) {
            if (sdkConfig.serverRegion == SdkConfig.REGION_AMERICA) {
                return API_SANDBOX_GSDK_HOST_AMERICA;
            } else {
                return API_SANDBOX_GSDK_HOST_SIG;
            }
        } else {
            if (sdkConfig.serverRegion == SdkConfig.REGION_AMERICA) {
                return API_GSDK_HOST_AMERICA;
            } else {
                return API_GSDK_HOST_SIG;
            }
        }
    }

    /**
     * Returns a bare domain without a service prefix, unlike getHostToPassport, which returns the
     * full bsdk host for the region.
     */
    public static String getTokenHosts() {
        SdkConfig sdkConfig = SdkCoreData.getInstance().getConfig();
        final int serverRegion = sdkConfig.serverRegion;
        switch (serverRegion) {
            case SdkConfig.REGION_AMERICA:
                return "us-api.example";
            default:
                return "asia-api.example";
        }
    }

    public static String getHostToPassport() {
        SdkConfig sdkConfig = SdkCoreData.getInstance().getConfig();
        final int serverRegion = sdkConfig.serverRegion;
        switch (serverRegion) {
            case SdkConfig.REGION_AMERICA:
                return API_BSDK_HOST_AMERICA;
            default:
                return API_BSDK_HOST_SIG;
        }
    }

    private static String buildHttpsUrl(String host) {
        return "https://" + host + "/";
    }

}
