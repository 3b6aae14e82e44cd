/*
 * Holds the Application passed to init for lookup across the process. Unless a network depend is
 * already installed, init wires up and starts the network library. getApplication throws until
 * init has run.
 */
package app.main;

import android.app.Application;

import com.bytedance.ttnet.TTNetInit;

public class SdkApplication {
    private static Application mApplication;

    public static void init(Application application, LogCallbacks.LogListener<NetRequestInfo> logListener) {
        if (application == null) {
            throw new RuntimeException("parameters of application should not be null ");
        }

        // The application is stored even when the network setup below is skipped.
        mApplication = application;
        // 提前尝试进行TTNet初始化
        boolean isTTNetInit = false;
        try {
            // A throw from the lookup counts as not initialized.
            isTTNetInit = null != TTNetInit.getTTNetDepend();
        } catch (Throwable e) {
        }
        if (!isTTNetInit) {
            // The depend is installed first, so any later init call finds it non-null and skips
            // this whole block.
            TTNetInit.setTTNetDepend(new TTNetDependImpl());

            // 设置CronetDepend
            CronetDependAdapter.initCronet();

            TTNetInit.setEnv(TTNetInit.a.DEBUG);
            // 初始化TTNet网络库
            SdkNetConfig.init(application.getApplicationContext(), true);


            TTNetInit.tryInitTTNet(application.getApplicationContext(),
                    application, logListener, new NetInitCallback(application), null, true);

            AppSettings.getInstance(application).setEnabled(true);
        }
    }

    public static Application getApplication() {
        checkInitialized();
        return mApplication;
    }

    private static void checkInitialized() {
        if (mApplication == null) {
            throw new RuntimeException("had you called init（）");
        }
    }


}
