/*
 * Puts into a JSONObject without a checked exception; a put that throws JSONException is silently
 * skipped.
 */
package app.main;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
  private JsonUtils() {
  }

  public static void put(JSONObject json, String key, Object value) {
    try {
      json.put(key, value);
    } catch (JSONException ignored) {
    }
  }
}
