/*
 * Holds the plugin name list; names stays null until setNames stores the given list itself.
 */
package app.main;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * 插件配置
 */
public class PluginConfig {

    private List<String> names;

    public List<String> getNames() {
        return names;
    }

    public void setNames(@NonNull List<String> plugins) {
        this.names = plugins;
    }

}
