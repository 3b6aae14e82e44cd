package app.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** A page in a Robolectric WebView that calls the bridge as a page does and keeps what reaches it. */
class BridgePage {
  final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  final List<JSONObject> received = new ArrayList<>();
  final WebView webView = new WebView(activity) {
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
      super.evaluateJavascript(script, resultCallback);
      try {
        received.add(new JSONObject(script.substring(script.indexOf('(') + 1, script.length() - 1)));
      } catch (Exception e) {
        throw new AssertionError(script, e);
      }
    }
  };

  BridgePage(String url) {
    WebBinder.bindAbility(webView);
    webView.loadUrl(url);
  }

  /** Sends the call and returns what reached the page last (the reply for a call answered at once). */
  JSONObject call(String method, Object params) throws Exception {
    JSONObject msg = new JSONObject().put("method", method).put("params", params).put("callbackId", "7");
    ((WebBinder.JsEntry) shadowOf(webView).getJavascriptInterface(WebBinder.JS_INTERFACE)).call(msg.toString());
    shadowOf(Looper.getMainLooper()).idle();
    return received.isEmpty() ? null : received.get(received.size() - 1);
  }

  /** The reply's {code, msg, data}. */
  JSONObject reply(String method, Object params) throws Exception {
    return call(method, params).getJSONObject("data");
  }

  /** Waits (running the main looper) for the next message named event ("callback" for a reply). */
  JSONObject await(String event) throws Exception {
    for (int i = 0; i < 500; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      for (JSONObject m : received) {
        if (event.equals(m.optString("event", m.optString("type")))) {
          received.remove(m);
          return m.getJSONObject("data");
        }
      }
      Thread.sleep(10);
    }
    throw new AssertionError("no " + event + " in " + received);
  }
}
