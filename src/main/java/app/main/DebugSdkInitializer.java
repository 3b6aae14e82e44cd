/*
 * Uses reflection to find an optional debug service, initialize it with the context and copy its
 * isBoeActive and isSandBoxActive results into the config.
 */
package app.main;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;

import java.lang.reflect.Method;

import timber.log.Timber;

public class DebugSdkInitializer {

    public static void initDebugService(SdkConfig config,Context context){
        // Any exception, such as the class being absent, ends the remaining steps and is only
        // logged; flags assigned before the failure keep their new values.
        try {
            Class<?> debugClass = Class.forName("com.bytedance.ttgame.module.debug.api.IDebugService");
            Method init = debugClass.getDeclaredMethod("init",Context.class);
            init.invoke(ServiceManager.get().getService(debugClass),context);
            //检测当前boe,sandbox环境
            Method boeActive = debugClass.getDeclaredMethod("isBoeActive");
            config.mIsBoe = (Boolean) boeActive.invoke(ServiceManager.get().getService(debugClass));
            Method sandbox = debugClass.getDeclaredMethod("isSandBoxActive");
            config.mIsSandBox = (Boolean) sandbox.invoke(ServiceManager.get().getService(debugClass));
        } catch (Exception e) {
            Timber.tag("debug_sdk").d("未引入debug_sdk");
        }

    }
}
