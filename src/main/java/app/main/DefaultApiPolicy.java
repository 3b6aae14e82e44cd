/*
 * Default ApiPolicy that treats no page as public. It grants a privilege only when
 * ConfigCache.resultCache holds a result for the page URI and the name is in that result's call or
 * event list. When the bridge switch config is enabled, a name may also match the last
 * dot-separated segment of a call name; for example, "show" matches "ui.show".
 */
package app.main;

import android.text.TextUtils;

import java.util.List;

public class DefaultApiPolicy extends ApiPolicy<String, ConfigData> {
    private static final String TAG = DefaultApiPolicy.class.getSimpleName();

    public boolean isPublicApi(String uri) {
        // Always false, so isPublic never grants access under this policy.
        return false;
    }

    /**
     * Allowed only if a result was loaded for this page URI and methodName is in its call or
     * event list.
     */
    public boolean isAllowed(String uri, String methodName) {
        boolean allow = false;
        ConfigData configData = ConfigCache.resultCache.get(uri);
        if (configData != null) {
            allow = configData.callNames.contains(methodName)
                    || configData.eventNames.contains(methodName);
            // 开关打开时，也允许按带前缀的长名字的最后一段匹配
            SwitchConfig config = BridgeRegistry.instance.getSwitchConfig();
            if (config !=null && config.isEnabled()) {
                allow = allow || matchesSuffix(methodName, configData.callNames);
            }
        }

        return allow;
    }

    /**
     * 判断列表中是否有以"."分隔、最后一段等于methodName的名字
     *
     * @param methodName
     * @param names
     * @return
     */
    private boolean matchesSuffix(String methodName, List<String> names) {
        try {
            for (int i = 0; i < names.size(); i++) {
                String fullName = names.get(i);
                // A name with no dot splits into one segment and is skipped, since isAllowed
                // already compared it whole.
                String[] array = fullName.split("\\.");
                if (array == null || array.length <= 1) {
                    continue;
                }
                if (TextUtils.equals(array[array.length - 1], methodName)) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            Logs.INSTANCE.d(TAG, e.getMessage());
            return false;
        }
        return false;
    }


    @Override
    public boolean isProtected(String uri, String privilege) {
        //特权要校验这个是否允许当前页面使用
        return isAllowed(uri, privilege);
    }

    @Override
    public boolean isPublic(String uri) {
        return isPublicApi(uri);
    }


}
