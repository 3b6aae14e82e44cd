/*
 * Told of new settings with a changed flag, and told when settings are ready.
 */
package app.main;

import org.json.JSONObject;

/**
 * 配置变更监听接口
 */
public interface SettingsListener {
    void onSettingsChanged(JSONObject newSettings, boolean changed);

    void onReady();
}
