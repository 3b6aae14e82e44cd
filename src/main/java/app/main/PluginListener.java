/*
 * Notified as a plugin is attached, started, stopped and destroyed.
 */
package app.main;

/**
 * 插件状态监听接口
 */
public interface PluginListener {

    void onPluginAttached(Plugin plugin);

    void onPluginStarted(Plugin plugin);

    void onPluginStopped(Plugin plugin);

    void onPluginDestroyed(Plugin plugin);
}
