/*
 * Starts the SDK's modules in a fixed order. First come the debug service, the API hosts and the
 * TTRetrofitFactory. Next, ServiceManager bindings are made for the request clients and the secure
 * service, and the monitor agent, locale and platform debug helpers are set up. Then every bound
 * InitHook runs, followed by the share manager, both monitors, the AB test and speech bindings,
 * and the bridge registrar. Each bind is guarded by a containsKey check, so a binding made earlier
 * is kept and a repeated start adds no duplicates.
 */
package app.main

import android.app.Application
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.core.SdkEngineCallback
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.network.ttnet.TTRetrofitFactory
import com.bytedance.ttgame.framework.module.spi.ServiceManager
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.module.abtest.ABTestService
import com.bytedance.ttgame.module.abtest.api.IABTestService
import com.bytedance.ttgame.module.asr.SpeechRecognitionService
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService
import com.bytedance.ttgame.module.secure.api.ISecureService
import com.bytedance.ttgame.module.secure.impl.SecureService
import com.bytedance.ttgame.sdk.module.account.utils.PlatformDebug
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.sdk.module.core.internal.InitHook
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager

/**
 * The part of SdkCoreData.init that starts the SDK's modules: API hosts, request clients, the
 * services the SDK offers in ServiceManager, the InitHook modules and both monitors.
 * Other modules add their ServiceManager bind line or start call here, one line each.
 */
object SdkLauncher {

    /** The game's callback is answered by SdkCoreData's device listener, not here. */
    fun start(config: SdkConfig?, callback: ICallback<SdkEngineCallback>?, isRestart: Boolean) {
        // Later steps cast this context to Application, so it must be the application object
        // itself.
        val context = SdkCoreData.getInstance().appContext
        DebugSdkInitializer.initDebugService(config, context)
        ChannelConstants.setApiHosts(config)
        // When config is null, the BOE flag passed to the factory is false.
        TTRetrofitFactory.init(context.packageName, AppInfoUtil.getVersionName(context), config?.mIsBoe ?: false, null)

        val services = ServiceManager.get()
        if (!services.bindings.containsKey(IRetrofitService::class.java)) {
            services.bind(IRetrofitService::class.java, ServiceProvider { RetrofitService() }).wrapService()
        }
        if (!services.bindings.containsKey(GoodsQuery::class.java)) services.bind(GoodsQuery::class.java, ServiceProvider { GoodsQueryClient() })
        if (!services.bindings.containsKey(OrderCreator::class.java)) services.bind(OrderCreator::class.java, ServiceProvider { OrderCreatorClient() })
        if (!services.bindings.containsKey(NetworkService::class.java)) services.bind(NetworkService::class.java, ServiceProvider { NetworkClient() })
        if (!services.bindings.containsKey(HttpRequester::class.java)) services.bind(HttpRequester::class.java, ServiceProvider { HttpClientImpl() })

        // One SecureService instance backs both ISecureService and InitHook, so the hook loop
        // below initialises the same object that service callers get. Both bindings are skipped
        // together when ISecureService is already bound.
        if (!services.bindings.containsKey(ISecureService::class.java)) SecureService().let { s ->
            services.bind(ISecureService::class.java, ServiceProvider { s }).wrapService()
            services.bind(InitHook::class.java, ServiceProvider { s }).wrapService()
        }
        ApmMonitor.setAgent(MonitorAgent.getInstance())
        // The ApmMonitor agent and the Ensure reporter share the same MonitorAgent instance, and
        // both are set before any InitHook runs.
        Ensure.setEnsurer(EnsureReporter(MonitorAgent.getInstance()))
        // This cast throws ClassCastException unless appContext is an Application.
        LocaleHelper.init(context as Application)
        PlatformDebug.init(context)
        // Each InitHook bound up to this point runs once here with the same context and config,
        // including the SecureService bound above.
        for (hook in services.getServices(InitHook::class.java)) {
            hook.onInit(context, config)
        }
        (context.applicationContext as? android.app.Application)?.let { ShareManager.getInstance().init(it) }
        MonitorManager.initMonitor(context, isI18nFlavor())
        SdkMonitorManager.initMonitor(context, SdkCoreData.getInstance().deviceId, config, null)
        // These two services are bound only after the hook loop and both monitors have started.
        if (!services.bindings.containsKey(IABTestService::class.java)) services.bind(IABTestService::class.java, ServiceProvider { ABTestService() }).wrapService()
        if (!services.bindings.containsKey(ISpeechRecognitionService::class.java)) services.bind(ISpeechRecognitionService::class.java, ServiceProvider { SpeechRecognitionService() }).wrapService()
        BridgeModuleRegistrar.getInstance().register()
    }
}
