/*
 * Sets up a separate monitor instance under a fixed SDK app id and routes SDK reports to it
 * through SdkMonitorUtils. initMonitor collects device, channel, app and build fields, plus caller
 * extras, into one params object. It hands that object by reflection to a GPM monitor service when
 * present and registers region-dependent settings and report URLs. It then initializes the
 * instance with a SessionParamsProvider. The URL setters run before SdkMonitorUtils.initMonitor.
 * Every report method looks up the instance by SDK_APP_ID, skips the work when isEnabled is false,
 * and forwards its arguments.
 */
package com.bytedance.ttgame.sdk.module.core.internal.monitor

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.ServiceManager
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import com.ss.android.common.applog.AppLog
import app.main.AppInfoUtil
import app.main.SdkMonitor
import app.main.SdkMonitorUtils
import org.json.JSONObject
import timber.log.Timber

object SdkMonitorManager {

    /**
     * URL registration, initialization and every getInstance lookup use this one id, so they all
     * address the same instance.
     */
    private const val SDK_APP_ID = "2292"
    private val domesticSettingsUrl = "https://stats-home.example/monitor/appmonitor/v2/settings"
    private val backupSettingsUrl = "https://stats-config.example/monitor/appmonitor/v2/settings"
    private val domesticCollectUrl = "https://stats-home.example/monitor/collect/"
    private val AMERICA_DOMAIN = "https://stats-west.example"
    private val SINGAPORE_DOMAIN = "https://stats-east.example"
    private var overseasSettingsUrl = "${SINGAPORE_DOMAIN}/monitor/appmonitor/v2/settings"
    private var overseasCollectUrl = "${SINGAPORE_DOMAIN}/monitor/collect/"


    /**
     * The same region test as the collect getter below: isAmerica() true picks the western domain,
     * otherwise the eastern one.
     */
    private fun getI18nSettingsUrl(): String {
        return if (I18nUtils.isAmerica()) "$AMERICA_DOMAIN/monitor/appmonitor/v2/settings" else "$SINGAPORE_DOMAIN/monitor/appmonitor/v2/settings"
    }

    private fun getI18nCollectUrl(): String {
        return if (I18nUtils.isAmerica()) "$AMERICA_DOMAIN/monitor/collect/" else "$SINGAPORE_DOMAIN/monitor/collect/"
    }

    /**
     * 上报总开关，当前始终开启
     */
    private fun isEnabled(): Boolean {
        return true
    }

    /**
     * Accepts null for every argument; the steps below show how each null case is absorbed instead
     * of failing.
     */
    fun initMonitor(context: Context?, did: String?, config: SdkConfig?, ext: Map<String, String>?) {
        if (!isEnabled()) {
            return
        }
        val params = JSONObject()
        // JSONObject.put with a null value removes the key rather than storing null. A null did or
        // config therefore leaves device_id, channel or host_aid out of params.
        params.put("device_id", did)
        params.put("channel", config?.channel)
        params.put("host_aid", config?.appId)
        params.put("app_version", if (isCnFlavor()) "2.8.0-alpha12" else "2.8.0-alpha12")

        // A null config or an updateVersionCode of 0 falls back to the app's own version code. The
        // !! branch is reached only when config is non-null, because a null config turns into 0
        // through the elvis.
        val localUpdateVersionCode: Int = if ((config?.updateVersionCode ?: 0) == 0) {
            AppInfoUtil.getAppVersionCode(context)
        } else {
            config!!.updateVersionCode
        }
        params.put("update_version_code", localUpdateVersionCode)
        params.put("git_sha", "747b9d9d7")
        params.put("git_branch", "HEAD")
        params.put("sdkVersion", "2.8.0-alpha12")
        params.put("gm_patch_version", GameSdkConfig.getGMPatchVersion())

        // Extras are put after the built-in fields, so an ext key such as channel overwrites the
        // value set above.
        ext?.let {
            for ((key, value) in ext) {
                params.put(key, value)
            }
        }
        // The same reflective hand-off as in MonitorManager, here with params. When the service is
        // missing, a line is logged under the gsdk_monitor tag and setup continues.
        try {
            val gpmServiceClass = Class.forName("com.bytedance.ttgame.module.gpm.api.IGPMMonitorService")
            val setGPMHeader = gpmServiceClass.getDeclaredMethod("setGPMHeader", JSONObject::class.java)
            setGPMHeader.invoke(ServiceManager.get().getService(gpmServiceClass), params)
        } catch (e: Exception) {
            Timber.tag("gsdk_monitor").e("IGPMMonitorService do not found")
        }
        // URLs are registered for SDK_APP_ID before the instance is initialized. Overseas builds
        // use one URL each from the region getters. Domestic builds use a primary and a backup
        // settings URL and one collect URL.
        if (isI18nFlavor()) {
            SdkMonitorUtils.setConfigUrls(SDK_APP_ID, mutableListOf(getI18nSettingsUrl()))
            SdkMonitorUtils.setDefaultReportUrls(SDK_APP_ID, mutableListOf(getI18nCollectUrl()))
        } else {
            SdkMonitorUtils.setConfigUrls(SDK_APP_ID, mutableListOf(domesticSettingsUrl, backupSettingsUrl))
            SdkMonitorUtils.setDefaultReportUrls(SDK_APP_ID, mutableListOf(domesticCollectUrl))
        }
        // The block runs only when context and its applicationContext are non-null, and it passes
        // context itself. A null context skips initialization even though the URLs are already
        // registered.
        context?.applicationContext?.also {
            SdkMonitorUtils.initMonitor(context, SDK_APP_ID, params, SessionParamsProvider(context, params, config))
        }
    }


    /**
     * Supplies per-session values to the monitor instance: the AppLog session key and a small map
     * of region fields. It also implements InitCallback, with no overrides in its body.
     */
    class SessionParamsProvider(private val context: Context, private val params: JSONObject, private val config: SdkConfig?) : SdkMonitor.CommonParamsProvider, SdkMonitor.InitCallback {

        override fun getSessionKey(): String {
            return AppLog.getSessionKey()
        }

        override fun getExtraParams(): Map<String, String> {
            val paramsMap = LinkedHashMap<String, String>()
            // An overseas flavor yields gm_region=oversea, gm_version, host_appid and oversea=1.
            // Domestic builds omit the oversea key. A null config gives an empty host_appid.
            paramsMap["gm_region"] = if (isI18nFlavor()) "oversea" else "domestic"
            paramsMap["gm_version"] = if (isI18nFlavor()) "2.8.0-alpha12" else "2.8.0-alpha12"
            paramsMap["host_appid"] = config?.appId ?: ""
            if (isI18nFlavor()) {
                paramsMap["oversea"] = "1"
            }
            return paramsMap
        }
    }

    /**
     * 通用监控接口
     */
    fun monitorStatusAndDuration(serviceName: String?, status: Int?, duration: JSONObject?, logExtr: JSONObject?) {
        if (!isEnabled()) {
            return
        }
        // A null status is reported as 0.
        SdkMonitorUtils.getInstance(SDK_APP_ID).monitorStatusAndDuration(serviceName, status ?: 0, duration, logExtr)
    }

    /**
     * 自定义 p0 数据上报
     * @param logType 上报 类型 与 业务约定好
     * @param logExtr 上报内容，与 业务约定好
     */
    fun monitorCommonLog(logType: String?, logExtr: JSONObject?) {
        if (!isEnabled()) {
            return
        }
        SdkMonitorUtils.getInstance(SDK_APP_ID).monitorCommonLog(logType, logExtr)
    }

    /**
     * 埋点 monitorEvent
     *
     * @param serviceName  上报 服务名
     * @param category     指标 json
     * @param metric       明细 json
     * @param logExtr      典型业务数据指标字典，json 格式
     */
    fun monitorEvent(serviceName: String?, category: JSONObject?, metric: JSONObject?, logExtr: JSONObject?) {
        if (!isEnabled()) {
            return
        }
        SdkMonitorUtils.getInstance(SDK_APP_ID).monitorEvent(serviceName, category, metric, logExtr)
    }

    /**
     * 查询 日志上报能否开关
     */
    fun getLogTypeSwitch(logType: String): Boolean {
        // Unlike the report methods, this query does not check isEnabled.
        return SdkMonitorUtils.getInstance(SDK_APP_ID).getLogTypeSwitch(logType)
    }

    /**
     * 监控接口服务
     *
     * @param duration    请求耗时
     * @param sendTime    请求时间
     * @param sendUrl     请求链接
     * @param sendIp      请求ip地址
     * @param traceCode   请求追踪码
     * @param status      上报状态
     * @param extJson     自定义上报数据，格式为json，收集由调用者决定
     */
    fun monitorApiError(duration: Long,
                        sendTime: Long,
                        sendUrl: String?,
                        sendIp: String?,
                        traceCode: String?,
                        status: Int,
                        extJson: JSONObject?) {
        if (!isEnabled()) {
            return
        }
        // Forwards unchanged to the instance for SDK_APP_ID. extJson may be null here but not in
        // monitorSLA.
        SdkMonitorUtils.getInstance(SDK_APP_ID).monitorApiError(duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    /**
     * SLA接口服务
     *
     * @param sendDuration 请求耗时
     * @param sendTime    请求时间
     * @param sendUrl     请求链接
     * @param sendIp      请求ip地址
     * @param traceCode   请求追踪码
     * @param status      上报状态
     * @param extJson     自定义上报数据，格式为json，收集由调用者决定
     */
    fun monitorSLA(sendDuration: Long,
                   sendTime: Long,
                   sendUrl: String?,
                   sendIp: String?,
                   traceCode: String?,
                   status: Int,
                   extJson: JSONObject) {
        if (!isEnabled()) {
            return
        }
        // All seven values go on in the order they were received; extJson is non-null by the
        // declared type.
        SdkMonitorUtils.getInstance(SDK_APP_ID).monitorSLA(
                sendDuration,
                sendTime,
                sendUrl,
                sendIp,
                traceCode,
                status,
                extJson)
    }
}
