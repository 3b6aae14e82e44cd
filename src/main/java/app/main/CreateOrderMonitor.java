/*
 * Measures how long one order-creation request takes and reports its outcome as monitoring events.
 * A caller creates one instance per order and calls markStart before sending. It then calls
 * reportSuccess or reportFailure, and both stop the timer through stopTimer. Every event goes to
 * both ApmMonitor and SdkMonitorManager with the same JSON arguments.
 */
package app.main;

import android.os.SystemClock;

import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Times a single order creation and reports the outcome to both ApmMonitor and SdkMonitorManager.
 */
public class CreateOrderMonitor {

    private String productId;
    private String sdkOpenId;
    /**
     * Zero means no timing is running; markStart sets it and stopTimer resets it.
     */
    private long startTime = 0;

    private final static String STATUS_ALL_EVENT = "gsdk_union_create_order_status_all";
    private final static String STATUS_ERROR_EVENT = "gsdk_union_create_order_status_error";

    public CreateOrderMonitor(String productId, String sdkOpenId) {
        this.productId = productId;
        this.sdkOpenId = sdkOpenId;
    }

    public void markStart() {
        startTime = SystemClock.uptimeMillis();
    }

    /**
     * Returns milliseconds since markStart, or 0 if timing never started or was already stopped;
     * e.g. start at 1000 and stop at 1350 gives 350, and an immediate second call gives 0.
     */
    public long stopTimer() {
        long useDuration = 0;
        if (startTime > 0) {
            long now = SystemClock.uptimeMillis();
            useDuration = now - startTime;
        }
        startTime = 0;
        return useDuration;
    }

    public void reportSuccess() {
        long useDuration = stopTimer();

        JSONObject eventCategory = new JSONObject();
        putLong(eventCategory, "status", 0);
        JSONObject eventMetric = new JSONObject();
        putLong(eventMetric, "duration", useDuration);
        JSONObject eventExtra = new JSONObject();
        putString(eventExtra, "product_id", productId);
        putString(eventExtra, "sdk_open_id", sdkOpenId);
        JSONObject extra = wrapExtra(eventExtra);
        reportEvent(STATUS_ALL_EVENT, eventCategory, eventMetric, extra);
    }

    /**
     * Status 1 and the error code go in the category, and the error code also appears in the
     * extra. The same payload is sent to both the all-status event and the error event, with no
     * duration metric.
     */
    public void reportFailure(int errorCode, String errorMsg) {
        stopTimer();

        JSONObject eventCategory = new JSONObject();
        putLong(eventCategory, "status", 1);
        putLong(eventCategory, "error_code", errorCode);

        JSONObject eventExtra = new JSONObject();
        putString(eventExtra, "product_id", productId);
        putString(eventExtra, "sdk_open_id", sdkOpenId);
        putLong(eventExtra, "error_code", errorCode);
        putString(eventExtra, "error_msg", errorMsg);
        JSONObject extra = wrapExtra(eventExtra);

        reportEvent(STATUS_ALL_EVENT, eventCategory, null, extra);
        reportEvent(STATUS_ERROR_EVENT, eventCategory, null, extra);
    }

    private void reportEvent(String eventName, JSONObject category, JSONObject metric, JSONObject extra) {
        ApmMonitor.reportEvent(eventName, category, metric, extra);
        SdkMonitorManager.INSTANCE.monitorEvent(eventName, category, metric, extra);
    }

    public static void putLong(JSONObject json, String key, long value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A JSONException is printed and dropped. In org.json a null value removes the key, so a null
     * productId or sdkOpenId is simply absent from the payload.
     */
    public static void putString(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null payload gives an empty object rather than null.
     */
    public static JSONObject wrapExtra(JSONObject json) {
        JSONObject result = new JSONObject();
        try {
            if (json != null) {
                result.put("extra", json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result ;
    }
}
