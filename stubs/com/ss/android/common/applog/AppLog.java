// Stand-in for the outside analytics SDK (AppLog): init registers the device on a worker thread.
// There is no register server, so the ids are generated once, kept in SharedPreferences and read
// back on later starts; DeviceIdProvider's listeners are told either way. Events are kept in a
// queue (nothing is uploaded).
package com.ss.android.common.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.main.DeviceIdProvider;

public final class AppLog {
    private static final String PREFS = "applog_stats";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Object LOCK = new Object();
    private static final List<JSONObject> EVENTS = new ArrayList<>();

    private static volatile String deviceId = "";
    private static volatile String installId = "";
    private static volatile String openUdid = "";
    private static volatile int appId;
    private static volatile long userId;
    private static volatile String sessionKey = "";
    private static volatile Bundle customHeader = new Bundle();

    private AppLog() {
    }

    /** Starts the SDK: ids are loaded or registered off the calling thread. */
    public static void init(Context context, String aid, String channel, String registerUrl) {
        final Context app = context.getApplicationContext();
        appId = aid == null ? 0 : Integer.parseInt(aid);
        sessionKey = UUID.randomUUID().toString();
        new Thread(() -> register(app), "applog-register").start();
    }

    private static void register(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String did = prefs.getString("device_id", "");
        boolean local = !did.isEmpty();
        if (!local) {
            prefs.edit().putString("device_id", newId())
                    .putString("install_id", newId())
                    .putString("openudid", UUID.randomUUID().toString().replace("-", ""))
                    .commit();
        }
        synchronized (LOCK) {
            deviceId = prefs.getString("device_id", "");
            installId = prefs.getString("install_id", "");
            openUdid = prefs.getString("openudid", "");
            LOCK.notifyAll();
        }
        if (local) {
            DeviceIdProvider.dispatchDidLoadLocally(true);
        }
        DeviceIdProvider.dispatchRegistration(deviceId, installId);
    }

    private static String newId() {
        return String.valueOf(1_000_000_000_000_000_000L + (RANDOM.nextLong() & Long.MAX_VALUE) % 8_000_000_000_000_000_000L);
    }

    public static String getServerDeviceId() {
        return deviceId;
    }

    public static String getInstallId() {
        return installId;
    }

    public static int getAppId() {
        return appId;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static void setUserId(long id) {
        userId = id;
    }

    public static String getUserId() {
        return String.valueOf(userId);
    }

    public static void setCustomerHeader(Bundle header) {
        customHeader = header == null ? new Bundle() : new Bundle(header);
    }

    public static void getSSIDs(Map<String, String> out) {
        out.put("device_id", deviceId);
        out.put("install_id", installId);
        out.put("openudid", openUdid);
    }

    public static String addCommonParams(String url, boolean post) {
        Uri.Builder b = Uri.parse(url).buildUpon();
        b.appendQueryParameter("device_id", deviceId);
        b.appendQueryParameter("iid", installId);
        b.appendQueryParameter("aid", String.valueOf(appId));
        return b.build().toString();
    }

    /** Remote network settings are not used by the stand-in. */
    public static void onNetConfigUpdate(JSONObject config, boolean isDefault) {
    }

    /** Waits up to 5 s for the device registration. */
    public static void tryWaitDeviceInit() {
        synchronized (LOCK) {
            long end = System.currentTimeMillis() + 5000;
            while (deviceId.isEmpty() && System.currentTimeMillis() < end) {
                try {
                    LOCK.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** Queues an event with the ids and the custom header's keys. */
    public static void onEvent(String event, JSONObject params) {
        JSONObject e = new JSONObject();
        try {
            e.put("event", event);
            e.put("params", params == null ? new JSONObject() : params);
            e.put("device_id", deviceId);
            e.put("user_id", userId);
            e.put("header", new JSONObject(toMap(customHeader)));
        } catch (Exception ignored) {
        }
        synchronized (EVENTS) {
            EVENTS.add(e);
        }
    }

    /** The queued events, oldest first. */
    public static List<JSONObject> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    private static Map<String, Object> toMap(Bundle b) {
        Map<String, Object> m = new java.util.HashMap<>();
        for (String k : b.keySet()) {
            m.put(k, b.get(k));
        }
        return m;
    }
}
