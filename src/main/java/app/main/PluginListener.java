package app.main;

/**
 * 插件状态监听接口
 */
public interface PluginListener {

    /**
     * The config argument is the plugin whose state changed.
     */
    void onPluginAttached(Plugin config);

    void onPluginStarted(Plugin config);

    void onPluginStopped(Plugin config);

    void onPluginDestroyed(Plugin config);
}
