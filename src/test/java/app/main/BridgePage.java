package app.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** A page in a Robolectric WebView that calls the bridge as a page does and reads what reaches it. */
class BridgePage {
  final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  final WebView webView = new WebView(activity);

  BridgePage(String url) {
    WebBinder.bindAbility(webView);
    webView.loadUrl(url);
  }

  /** Sends the call and returns the message (reply or event) that reached the page last. */
  JSONObject call(String method, Object params) throws Exception {
    JSONObject msg = new JSONObject().put("method", method).put("params", params).put("callbackId", "7");
    ((WebBinder.JsEntry) shadowOf(webView).getJavascriptInterface(WebBinder.JS_INTERFACE)).call(msg.toString());
    shadowOf(Looper.getMainLooper()).idle();
    return last();
  }

  JSONObject last() throws Exception {
    String js = shadowOf(webView).getLastEvaluatedJavascript();
    return js == null ? null : new JSONObject(js.substring(js.indexOf('(') + 1, js.length() - 1));
  }

  /** Waits (running the main looper) until a message other than before reaches the page. */
  JSONObject next(JSONObject before) throws Exception {
    String old = String.valueOf(before);
    for (int i = 0; i < 500; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      JSONObject now = last();
      if (now != null && !old.equals(now.toString())) {
        return now;
      }
      Thread.sleep(10);
    }
    throw new AssertionError("nothing reached the page after " + old);
  }
}
