/*
 * Builds the custom header bundle attached to AppLog events and resolves the distribution channel
 * string. A service interface is looked up by name once in the static initializer, and getAdjustId
 * calls its getAdid method by reflection. Both header builders prefer that value over the stored
 * adid. setLocationHeaders adds location fields and keeps its bundle for getCustomHeaders, while
 * updateCustomHeaders only passes its bundle to AppLog. resolveChannel falls back from the link
 * channel to configured channel data, then the configured channel, then a fixed default.
 */
package app.main;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.framework.module.util.StringUtil;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ss.android.common.applog.AppLog;

import java.lang.reflect.Method;

import timber.log.Timber;

public class AppLogHeaders {
    private static Class adjustServiceClass;
    private static Method adidMethod;
    static {
        try {
            adjustServiceClass =  Class.forName("com.bytedance.ttgame.module.adjust.api.IAdjustService");
            adidMethod = adjustServiceClass.getDeclaredMethod("getAdid");
        } catch (Exception e) {
            Timber.tag("gsdk_adjust").e("IAdjustService do not found");
        }
    }

    /**
     * Returns null when the method was not found or the reflective call throws; the exception is
     * printed and not rethrown.
     */
    public static String getAdjustId() {
        try {
            if(adidMethod == null) {
                return null;
            }
            return (String) adidMethod.invoke(ServiceManager.get().getService(adjustServiceClass));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void updateCustomHeaders() {
        // A user id of 0 counts as unset, so AppLog keeps whatever id it already had.
        if (GameSdkConfig.getsUserId() != 0) {
            AppLog.setUserId(GameSdkConfig.getsUserId());
        }
        Bundle customHeaders = new Bundle();
        String adjustId = getAdjustId();
        // A null or empty id from the service falls back to GameSdkConfig's stored adid.
        customHeaders.putString("adjust_id", StringUtil.isNullOrEmpty(adjustId) ? GameSdkConfig.getAdid() : adjustId);
        if (null != SdkCoreData.getInstance().getAppContext()) {
            customHeaders.putString("real_package_name", SdkCoreData.getInstance().getAppContext().getPackageName());
        }
        // The login flag is 1 whenever a unique id is present; for example, an empty unique id
        // gives 0.
        customHeaders.putInt("user_is_login", TextUtils.isEmpty(GameSdkConfig.getUniqueId()) ? 0 : 1);
        customHeaders.putInt("ban_odin", 1);
        customHeaders.putString("unique_id", GameSdkConfig.getsUniqueIdLast());
        customHeaders.putString("gm_patch_version", GameSdkConfig.getGMPatchVersion());
        if(SdkCoreData.getInstance().getConfig() != null){
            customHeaders.putString("channel_op", SdkCoreData.getInstance().getConfig().getChannelOp());
        }

        if (FlavorUtilKt.isCnFlavor()) {
            customHeaders.putString("gsdk_version", "2.8.0-alpha12");
        } else {
            customHeaders.putString("gsdk_version", "2.8.0-alpha12");
        }
        // Replaces the bundle given to AppLog but leaves locationHeaders unchanged, so
        // getCustomHeaders still returns the last location bundle.
        AppLog.setCustomerHeader(customHeaders);
    }





    public static void setLocationHeaders(String locality,String subLocality,String adminArea, String country) {
        if (GameSdkConfig.getsUserId() != 0) {
            AppLog.setUserId(GameSdkConfig.getsUserId());
        }
        Bundle customHeaders = new Bundle();
        String adjustId = getAdjustId();
        customHeaders.putString("adjust_id", StringUtil.isNullOrEmpty(adjustId) ? GameSdkConfig.getAdid() : adjustId);
        if (null != SdkCoreData.getInstance().getAppContext()) {
            customHeaders.putString("real_package_name", SdkCoreData.getInstance().getAppContext().getPackageName());
        }
        customHeaders.putInt("user_is_login", TextUtils.isEmpty(GameSdkConfig.getUniqueId()) ? 0 : 1);
        customHeaders.putInt("ban_odin", 1);
        customHeaders.putString("unique_id", GameSdkConfig.getsUniqueIdLast());
        customHeaders.putString("gm_patch_version", GameSdkConfig.getGMPatchVersion());

        if (FlavorUtilKt.isCnFlavor()) {
            customHeaders.putString("gsdk_version", "2.8.0-alpha12");
        } else {
            customHeaders.putString("gsdk_version", "2.8.0-alpha12");
        }
        // The CN flavor stores locality under "country". Other flavors lowercase the country
        // argument, so "US" becomes "us" and null becomes "".
        if(FlavorUtilKt.isCnFlavor())
            customHeaders.putString("country", locality);
        else
            customHeaders.putString("country",country != null ? country.toLowerCase() : "");
        customHeaders.putString("province",subLocality);
        customHeaders.putString("city",adminArea);
        if(SdkCoreData.getInstance().getConfig() != null){
            customHeaders.putString("channel_op", SdkCoreData.getInstance().getConfig().getChannelOp());
        }

        AppLog.setCustomerHeader(customHeaders);
        // Keeps a reference to the same bundle just handed to AppLog, so getCustomHeaders returns
        // it.
        locationHeaders = customHeaders;
    }

    /**
     * Holds an empty bundle until setLocationHeaders runs for the first time.
     */
    private static  Bundle locationHeaders= new Bundle();

    public static Bundle getCustomHeaders(){
        return  locationHeaders;
    }


    /**
     * Returns "" when either argument is null.
     */
    public static String resolveChannel(final Context appContext, final SdkConfig sdkConfig) {
        String channel="";
        if (appContext == null || sdkConfig == null) {
            return channel;
        }
        if (null != "i18n" && "i18n".startsWith("cn")) {
            channel = AppLogContext.getInstance().getPangoLinkChannel(appContext);
            if(!TextUtils.isEmpty(channel)) {
                return channel;
            }
            if(!TextUtils.isEmpty(sdkConfig.channel_data)) {
                return sdkConfig.channel_data;
            }
            channel = sdkConfig.channel;
            if(StringUtil.isNullOrEmpty(channel)) {
                channel = "bsdk";
            }
            return channel;
        }
        // Fallback order is the link channel, then channel_data, then channel, then "GooglePlay".
        // For example, an empty link channel, empty channel_data and null channel give
        // "GooglePlay".
        channel = AppLogContext.getInstance().getPangoLinkChannel(appContext);
        if(!TextUtils.isEmpty(channel)) {
            return channel;
        }
        if(!TextUtils.isEmpty(sdkConfig.channel_data)) {
            return sdkConfig.channel_data;
        }
        channel = sdkConfig.channel;
        if(StringUtil.isNullOrEmpty(channel)) {
            channel = "GooglePlay";
        }
        return channel;
    }
}
