/*
 * Static helpers over one private SharedPreferences file that every call opens by the same name.
 * Strings and ints are written with apply, so an in-process read sees the value at once while the
 * disk write happens in the background; read decodes a stored JSON array of strings.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Static key/value store over the SDK's SharedPreferences file. Lists are kept as JSON arrays.
 */
public final class ConfigStore2 {
    private static final String PREFS = "gsdk";

    private ConfigStore2() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value, Context context) {
        // apply returns no result, so a failed disk write is not reported to the caller.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(String key, Context context, String def) {
        return prefs(context).getString(key, def);
    }

    public static void save(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int load(String key, Context context, int def) {
        return prefs(context).getInt(key, def);
    }

    public static List<String> read(String key, Context context) {
        List<String> list = new ArrayList<>();
        // A missing key gives an empty list, never null.
        String json = getString(key, context, null);
        if (json == null) {
            return list;
        }
        // Text that is not a JSON array lands in the catch, and the list comes back with whatever
        // was added before the failure, usually nothing.
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException ignored) {
        }
        return list;
    }
}
