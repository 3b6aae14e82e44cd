package app.main;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the security module's emulator-check and visitor-decision stats as analytics events.
 */
public class StatsReporter {
    public static final StatsReporter instance = new StatsReporter();

    /** Last emulator result seen: 1 emulator, 0 not, -1 unknown. */
    private volatile int emulator = -1;

    public void setEmulator(int isEmulator) {
        emulator = isEmulator;
    }

    /** The emulator check: whether the caller ran out of waiting time, its result and duration. */
    public void report(boolean timedOut, int isEmulator, long durationMs) {
        JSONObject params = new JSONObject();
        try {
            params.put("timeout", timedOut ? 1 : 0);
            params.put("is_emulator", isEmulator);
            params.put("duration", durationMs);
        } catch (JSONException ignored) {
        }
        // A JSON failure is ignored, and the event is sent with whatever fields were put before
        // it.
        SdkCoreData.getInstance().sendLog("secure_emulator_check", params);
    }

    /** The visitor-entry decision; a null verified or isEmulator is left out. */
    public void report(boolean cleanMode, String status, Boolean verified, Integer isEmulator) {
        JSONObject params = new JSONObject();
        try {
            params.put("clean_mode", cleanMode ? 1 : 0);
            params.put("status", status);
            // JSONObject.put with a null value removes the key, which is how a null verified or
            // isEmulator is left out.
            params.put("verified", verified);
            params.put("is_emulator", isEmulator);
            // This is the value last passed to setEmulator, or -1 if it was never called.
            params.put("last_emulator", emulator);
        } catch (JSONException ignored) {
        }
        SdkCoreData.getInstance().sendLog("secure_visitor_check", params);
    }
}
