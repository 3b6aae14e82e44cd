package app.main;

import android.content.Context;

/**
 * 插件生命周期接口
 *
 */
public interface Plugin {

    /**
     * 初始化插件
     */
    void init(Context context);

    /**
     * 启动插件
     */
    void start();

    /**
     * 停止插件
     */
    void stop();

    /**
     * 销毁插件
     */
    void destroy();

    /**
     * 绑定配置
     */
    void bindConfig(PluginConfig config);

    /**
     * 是否启用
     */
    boolean isEnabled();

    /**
     * 插件标签
     */
    String getTag();
}
