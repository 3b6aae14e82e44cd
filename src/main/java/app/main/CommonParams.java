/*
 * Collects device, app and network details into request parameters. buildParams fills a string map
 * for one kind of request. buildUrl and buildUrlParams put the same seven query fields, plus
 * optional error fields, either onto a URL string or into a caller's pair list. The lookups that
 * can fail catch their own exceptions and fall back to "", "unknow" or -1 instead of throwing.
 */
package app.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommonParams {
    /**
     * Each call returns a new map. "ac" is one of "WIFI", "2G", "3G", "4G" or "unknow", and
     * "os_version" is the numeric API level as text, such as "30".
     */
    public static Map<String, String> buildParams(Context context, AppConfig appConfig) {
        final Map<String, String> params = new HashMap<>();
        params.put("app_name", getApplicationName(context));
        params.put("aid", String.valueOf(appConfig.getAppId()));
        params.put("ac", getNetworkType(context));
        params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        params.put("device_platform", "android");
        params.put("device_type", Build.MODEL);
        params.put("device_id", appConfig.getDeviceId());
        return params;
    }

    /**
     * Returns the app's display label, or "" when the lookup or label loading throws; the stack
     * trace is printed and not rethrown.
     */
    private static String getApplicationName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            if (applicationInfo == null) {
                return "";
            }
            return applicationInfo.loadLabel(packageManager).toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Works in three steps. A missing connectivity service, no active network or an unavailable
     * active network each give "unknow". Otherwise a connected or connecting Wi-Fi link gives
     * "WIFI". Otherwise the telephony network type is mapped to a generation. Any exception also
     * ends in "unknow".
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == cm) {
                return "unknow";
            }
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null) {
                return "unknow";
            }

            if (networkInfo.isAvailable()) {
                // The Wi-Fi state is read apart from the active network, so a connecting Wi-Fi
                // link gives "WIFI" even while the active network is mobile.
                networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (null != networkInfo) {
                    NetworkInfo.State state = networkInfo.getState();
                    if (null != state) {
                        if (state == NetworkInfo.State.CONNECTED
                                || state == NetworkInfo.State.CONNECTING) {
                            return "WIFI";
                        }
                    }
                }

                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // For example, NETWORK_TYPE_HSPAP gives "3G", while unlisted types such as
                // NETWORK_TYPE_UNKNOWN fall through to the final "unknow".
                switch (tm.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    default:
                        break;
                }
            } else {
                return "unknow";
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "unknow";
    }

    /**
     * The joiner depends on whether baseUrl already has a query: "base" becomes
     * "base?os=0&region=..." and "base?a=1" becomes "base?a=1&os=0&...". Values are appended as
     * given, with no encoding.
     */
    private static String buildUrl(AppConfig appConfig, String baseUrl, String channel, String errCode, String errMsg) {
        StringBuilder sb = new StringBuilder(baseUrl);
        if (baseUrl.indexOf('?') >= 0) {
            sb.append('&');
        } else {
            sb.append('?');
        }
        sb.append("os=").append("0");
        sb.append("&region=").append(getRegion());
        sb.append("&app_version=").append(appConfig.getAppVersion());
        sb.append("&sdk_version=").append(getGeckoVersionCode(SdkCoreData.getInstance().getAppContext()));
        sb.append("&device_model=").append(getDeviceBrand());
        sb.append("&channel=").append(channel);
        sb.append("&access_key=").append(appConfig.getAccessKey());

        // TextUtils.isEmpty treats null and "" alike, so the error fields appear only when they
        // carry text.
        if (!TextUtils.isEmpty(errCode)) {
            sb.append("&err_code=").append(errCode);
        }
        if (!TextUtils.isEmpty(errMsg)) {
            sb.append("&err_msg=").append(errMsg);
        }
        return sb.toString();
    }

    /**
     * Adds the same fields as buildUrl, in the same order, as pairs. The list is appended to and
     * not cleared, so existing entries stay first.
     */
    public static void buildUrlParams(AppConfig appConfig, List<Pair<String, String>> urlParams, String channel, String errCode, String errMsg) {
        urlParams.add(Pair.create("os","0"));
        urlParams.add(Pair.create("region",getRegion()));
        urlParams.add(Pair.create("app_version",appConfig.getAppVersion()));
        urlParams.add(Pair.create("sdk_version",String.valueOf(getGeckoVersionCode(SdkCoreData.getInstance().getAppContext()))));
        urlParams.add(Pair.create("device_model",getDeviceBrand()));
        urlParams.add(Pair.create("channel",channel));
        urlParams.add(Pair.create("access_key",appConfig.getAccessKey()));
        if (!TextUtils.isEmpty(errCode)) {
            urlParams.add(Pair.create("err_code",errCode));
        }
        if (!TextUtils.isEmpty(errMsg)) {
            urlParams.add(Pair.create("err_msg",errMsg));
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getRegion() {
        // This is the default locale's country, such as "US", or "" for a locale with no country.
        return Locale.getDefault().getCountry();
    }

    /**
     * Any failure collapses to -1. A missing entry makes getMetaData return null, and unboxing
     * that throws; a value stored as a string throws on the cast. Both exceptions are caught here.
     */
    public static int getGeckoVersionCode(Context context) {
        int geckoVersionCode = -1;
        try {
            geckoVersionCode = (int) getMetaData(context, "GECKO_VERSION_CODE");
        } catch (Exception e) {
        }
        return geckoVersionCode;
    }

    /**
     * Returns null for a null context, a failed lookup or an app with no meta-data bundle, since
     * the resulting exception is caught.
     */
    private static Object getMetaData(Context context, String name) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData.get(name);
        } catch (Exception e) {
        }
        return null;
    }
}
