/*
 * Sets up a monitoring agent once per process, then passes SDK metrics on to MonitorReporter or
 * ServiceMonitor. initMonitor builds one header JSON and hands it by reflection to a GPM monitor
 * service when that class exists. It then initializes MonitorAgent and starts it with a config
 * whose endpoint lists depend on region. The isInit flag makes later initMonitor calls return at
 * once. Most forwarding methods first write their arguments to Logger and then pass them on
 * unchanged. None of them checks isInit, so callers keep the init-before-report order themselves.
 */
package com.bytedance.ttgame.sdk.module.core.internal.monitor

import android.content.Context
import app.main.AppInfoUtil
import app.main.DefaultMonitorService
import app.main.MonitorAgent
import app.main.MonitorConfig
import app.main.MonitorReporter
import app.main.ServiceMonitor
import com.bytedance.common.utility.Logger
import com.bytedance.ttgame.framework.module.spi.ServiceManager
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import com.ss.android.common.applog.AppLog
import org.json.JSONException
import org.json.JSONObject

object MonitorManager {
    const val TAG = "MonitorManager"

    /**
     * Set to true only after start returns. If a step that is not inside a try block throws, the
     * flag stays false and the next initMonitor call runs the whole setup again.
     */
    private var isInit = false

    //海外上报域名
    private const val AMERICA_DOMAIN = "https://stats-west.example"
    private const val SINGAPORE_DOMAIN = "https://stats-east.example"

    /**
     * Region is chosen by I18nUtils.isAmerica(): true picks the western domain and anything else
     * the eastern one. The two getters below use the same test, so settings, collect and exception
     * URLs always point at one region.
     */
    private fun getI18nSettingsUrl(): String {
        return if (I18nUtils.isAmerica()) "$AMERICA_DOMAIN/monitor/appmonitor/v2/settings" else "$SINGAPORE_DOMAIN/monitor/appmonitor/v2/settings"
    }

    private fun getI18nCollectUrl(): String {
        return if (I18nUtils.isAmerica()) "$AMERICA_DOMAIN/monitor/collect/" else "$SINGAPORE_DOMAIN/monitor/collect/"
    }

    private fun getI18nExceptionUrl(): String {
        return if (I18nUtils.isAmerica()) "$AMERICA_DOMAIN/monitor/collect/c/exception" else "$SINGAPORE_DOMAIN/monitor/collect/c/exception"
    }

    /**
     * @param context Context
     * @param isI18n 是否海外
     */
    fun initMonitor(context: Context, isI18n: Boolean) {
        if(isInit){
            return
        }

        // The same header object goes both to the GPM service and into the monitor config, so both
        // report identical build fields.
        val header = JSONObject()
        try {
            header.put("git_sha", "747b9d9d7")
            header.put("git_branch", "HEAD")
            header.put("sdkVersion", "2.8.0-alpha12")
            header.put("gm_patch_version", GameSdkConfig.getGMPatchVersion())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The GPM service interface is looked up by name, so this module needs no compile-time
        // reference to it. A missing class or method, or a failing invoke, is caught, and the
        // agent setup below still runs.
        try {
            val gpmServiceClass = Class.forName("com.bytedance.ttgame.module.gpm.api.IGPMMonitorService")
            val setGPMHeader = gpmServiceClass.getDeclaredMethod("setGPMHeader", JSONObject::class.java)
            setGPMHeader.invoke(ServiceManager.get().getService(gpmServiceClass), header)
        } catch (e: Exception) {
        }
        //初始化监控
        MonitorAgent.getInstance().init(context)
        //配置参数
        val localUpdateVersionCode: Int = if ((SdkCoreData.getInstance().config?.updateVersionCode ?: 0) == 0) {
            AppInfoUtil.getAppVersionCode(context)
        } else {
            SdkCoreData.getInstance().config.updateVersionCode
        }

        val builder = MonitorConfig.builder()
        builder.appId(AppLog.getAppId())
            .service(DefaultMonitorService())
            .deviceId(AppLog.getServerDeviceId())
            .appVersion(AppLog.getVersion(context))
            .updateVersionCode(localUpdateVersionCode.toString())
            .enableLogReport(true)
            .enableEventReport(true)
            .reportDelayMillis((5 * 1000 / 2).toLong())
            .enableExceptionReport(true)
            .enableRemoteSettings(true)
            .header(header)
            .listener(MonitorManager.DefaultMonitorListener())

        // Overseas builds get one URL per list from the region getters, plus an exception URL.
        // Domestic builds get two settings URLs and three collect URLs, and no exception URL list
        // is set.
        if (isI18n) { //海外

            builder.settingsUrls(listOf(getI18nSettingsUrl()))
            builder.collectUrls(listOf(getI18nCollectUrl()))
            builder.exceptionUrls(listOf(getI18nExceptionUrl()))
        } else { //国内域名
            builder.settingsUrls(listOf("https://stats-home.example/monitor/appmonitor/v2/settings", "https://stats-config.example/monitor/appmonitor/v2/settings"))
            builder.collectUrls(listOf("https://stats-home.example/monitor/collect/", "https://stats-backup.example/monitor/collect/", "https://stats-mirror.example/monitor/collect/",))
        }

        // With no SDK config, channel is never set on the builder.
        if (SdkCoreData.getInstance().config != null) {
            builder.channel(SdkCoreData.getInstance().config.channel)
        }
        MonitorAgent.getInstance().start(builder.build())

        isInit = true
    }

    /**
     * Its body is empty, so it only has the behavior MonitorConfig.Listener itself declares;
     * initMonitor passes it to the builder.
     */
    class DefaultMonitorListener : MonitorConfig.Listener

    /**
     * Forwards directly with no log line, unlike monitorCommonLog below, which logs first.
     */
    fun sendLog(logType: String?, ext: JSONObject) {
        MonitorReporter.monitorCommonLog(logType, ext)
    }

    /**
     * Logs through logSlaCall, then forwards every argument unchanged. monitorApiError follows the
     * same pattern but accepts a null extJson.
     */
    fun monitorSLA(sendDuration: Long, sendTime: Long, sendUrl: String?, sendIp: String?, traceCode: String?, status: Int, extJson: JSONObject) {
        logSlaCall("monitorSLA", sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
        MonitorReporter.monitorSLA(sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    fun monitorApiError(duration: Long, sendTime: Long, sendUrl: String?, sendIp: String?, traceCode: String?, status: Int, extJson: JSONObject?) {
        logSlaCall("monitorApiError", duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
        MonitorReporter.monitorApiError(duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    /**
     * Slots of logMonitorCall that this report does not use are filled with null, 0.0f or 0, so
     * the log line shows those placeholders instead of leaving fields out.
     */
    fun monitorDirectOnTimer(type: String?, key: String?, value: Float) {
        logMonitorCall("monitorDirectOnTimer", type, key, null, value, null, 0, null, null)
        MonitorReporter.monitorDirectOnTimer(type, key, value)
    }

    fun monitorCommonLog(logType: String?, logExtr: JSONObject) {
        logMonitorCall("monitorCommonLog", logType, null, null, 0.0f, null, 0, null, logExtr)
        MonitorReporter.monitorCommonLog(logType, logExtr)
    }

    fun monitorStatusRate(serviceName: String?, status: Int, logExtr: JSONObject) {
        logMonitorCall("monitorStatusRate", null, serviceName, null, 0.0f, null, status, null, logExtr)
        MonitorReporter.monitorStatusRate(serviceName, status, logExtr)
    }

    /**
     * This method and monitorStatusAndDuration go to ServiceMonitor rather than MonitorReporter.
     */
    fun monitorDuration(serviceName: String?, duration: JSONObject?, logExtr: JSONObject?) {
        logMonitorCall("monitorDuration", null, serviceName, null, 0.0f, null, 0, duration, logExtr)
        ServiceMonitor.monitorDuration(serviceName, duration, logExtr)
    }

    fun monitorStatusAndDuration(serviceName: String?, status: Int, duration: JSONObject, logExtr: JSONObject) {
        logMonitorCall("monitorStatusAndDuration", null, serviceName, null, 0.0f, null, status, duration, logExtr)
        ServiceMonitor.monitorStatusAndDuration(serviceName, status, duration, logExtr)
    }

    /**
     * No log line is written before forwarding.
     */
    fun monitorEvent(serviceName: String?, category: JSONObject?, metric: JSONObject?, extraLog: JSONObject?) {
        MonitorReporter.monitorEvent(serviceName, category, metric, extraLog)
    }


    /**
     * Writes all arguments as key=value pairs in one info-level line under TAG; a null value
     * prints as "null".
     */
    private fun logSlaCall(method: String,
                           sendDuratio: Long?,
                           sendTime: Long?,
                           sendUrl: String?,
                           sendIp: String?,
                           traceCode: String?,
                           status: Int?,
                           extJson: JSONObject?) {
        Logger.i(TAG, "method=$method,sendDuratio=$sendDuratio,sendTime=$sendTime,sendUrl=$sendUrl," +
                "sendIp=$sendIp,traceCode=$traceCode,status=$status,extJson=$extJson")
    }

    /**
     * Shared log format for the non-SLA forwarders. Every caller shown passes null for value0 and
     * traceCode.
     */
    private fun logMonitorCall(method: String,
                               type: String?,
                               key: String?,
                               value0: String?,
                               value: Float?,
                               traceCode: String?,
                               status: Int?,
                               duration: JSONObject?,
                               logJson: JSONObject?) {
        Logger.i(TAG, "method=$method,type=$type,key=$key,value0=$value0,value=$value," +
                "traceCode=$traceCode,status=$status,duration=$duration,logJson=$logJson")
    }

}
