/*
 * An immutable reply whose code is chosen by the Factory method used; toJson puts code, message
 * and data into a new object, with null data replaced by an empty object, so a page always finds a
 * data field.
 */
package app.main;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply to a page's call: {"code": 1 success | 0 error | -1 no privilege, "msg": ..., "data": {...}}.
 */
public class BridgeResponse {
  public static final Factory FACTORY = new Factory();

  public static final int CODE_SUCCESS = 1;
  public static final int CODE_ERROR = 0;
  public static final int CODE_NO_PRIVILEGE = -1;

  private final int code;
  private final String message;
  private final JSONObject data;

  BridgeResponse(int code, String message, JSONObject data) {
    this.code = code;
    this.message = message;
    this.data = data;
  }

  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("code", code);
      // With org.json, putting a null value removes the key, so a null message leaves "msg" out of
      // the JSON.
      json.put("msg", message);
      json.put("data", data == null ? new JSONObject() : data);
    } catch (JSONException ignored) {
    }
    return json;
  }

  public static class Factory {
    public BridgeResponse success(JSONObject data, String msg) {
      return new BridgeResponse(CODE_SUCCESS, msg, data);
    }

    public BridgeResponse error(String msg, JSONObject data) {
      return new BridgeResponse(CODE_ERROR, msg, data);
    }

    public BridgeResponse noPrivilege() {
      // Code -1 with a fixed message and no data, which toJson turns into an empty object.
      return new BridgeResponse(CODE_NO_PRIVILEGE, "noPrivilege", null);
    }
  }
}
