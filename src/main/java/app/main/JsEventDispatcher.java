package app.main;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Sends a named event with its data to the page in a WebView.
 */
public final class JsEventDispatcher {
  private JsEventDispatcher() {
  }

  public static void dispatch(String event, JSONObject data, WebView webView) {
    // Null data is sent as an empty object.
    WebBinder.send(webView, "event", "event", event, data == null ? new JSONObject() : data);
  }
}
