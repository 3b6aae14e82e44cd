package app.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

/** A page in a Robolectric WebView, bound as ByteWebFragment binds it, calling the bridge as a page does. */
class BridgePage {
  /**
   * The activity is fully set up so the WebView built on it has a live context.
   */
  final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  final List<JSONObject> received = new ArrayList<>();
  /**
   * Records every script the bridge sends to the page, parsed as JSON, in the order sent.
   */
  final WebView webView = new WebView(activity) {
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
      // The super call is kept so the WebView still evaluates the script as it normally would.
      super.evaluateJavascript(script, resultCallback);
      try {
        // A reply script has the form fn({...}), and the JSON is taken from after the first '(' up
        // to the last character. For example cb({"a":1}) gives {"a":1}. A script of any other
        // shape fails the test here.
        received.add(new JSONObject(script.substring(script.indexOf('(') + 1, script.length() - 1)));
      } catch (Exception e) {
        throw new AssertionError(script, e);
      }
    }
  };

  /** Starts the SDK (as the game does) trusting page.example and asking configServer for grants. */
  static void startSdk(String configServer) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The whitelist and config host are stored before init so the SDK reads them on this start.
    ConfigStore2.putString(UrlWhitelist.WHITE_LIST_KEY, "[\"page.example\"]", app);
    ConfigStore2.putString(RemoteConfigCache.CONFIG_HOST_KEY, configServer, app);
    {
      // This is a one-element array because the anonymous callback can only capture effectively
      // final locals.
      final boolean[] done = new boolean[1];
      SdkCoreData.getInstance().init(app, new SdkConfig("1234", "gp", 20), new ICallback<SdkEngineCallback>() {
        @Override
        public void onSuccess(SdkEngineCallback result) {
          done[0] = true;
        }

        @Override
        public void onFailed(SdkEngineCallback result) {
          throw new AssertionError("init failed");
        }
      });
      // Polls for up to 300 × 10 ms ≈ 3 s. On a timeout it returns quietly, so a test relying on
      // init must check the result itself.
      for (int i = 0; i < 300 && !done[0]; i++) {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
      }
    }
  }

  /** Calls config for the page with a client id and returns its (late) reply. */
  JSONObject config(String clientId) throws Exception {
    call("config", new JSONObject().put("client_id", clientId));
    // The config reply arrives after the call returns, so it is awaited rather than read from
    // call().
    return await("callback");
  }

  BridgePage(String url) {
    // Binding happens before loadUrl so the JavaScript interface already exists when the page
    // loads.
    WebBinder.bindAbility(webView);
    WebBinder.attachToWebView(new AppConfigModule(), webView);
    webView.loadUrl(url);
  }

  /** Sends the call and returns what reached the page last (the reply, for a call answered at once). */
  JSONObject call(String method, Object params) throws Exception {
    // Clearing here means only messages caused by this call are seen.
    received.clear();
    // Every call uses callbackId "7", so replies cannot be told apart by id.
    JSONObject msg = new JSONObject().put("method", method).put("params", params).put("callbackId", "7");
    ((WebBinder.JsEntry) shadowOf(webView).getJavascriptInterface(WebBinder.JS_INTERFACE)).call(msg.toString());
    // Running posted main-thread work delivers replies answered at once. The method returns null
    // when nothing reached the page.
    shadowOf(Looper.getMainLooper()).idle();
    return received.isEmpty() ? null : received.get(received.size() - 1);
  }

  /** The reply's {code, msg, data}. */
  JSONObject reply(String method, Object params) throws Exception {
    // This throws a NullPointerException when the call produced no reply.
    return call(method, params).getJSONObject("data");
  }

  /** Waits (running the main looper) for a message since the call named event ("callback": a reply). */
  JSONObject await(String event) throws Exception {
    // Waits up to 500 × 10 ms ≈ 5 s.
    for (int i = 0; i < 500; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      for (JSONObject m : received) {
        // Matches on "event", falling back to "type" when "event" is absent.
        if (event.equals(m.optString("event", m.optString("type")))) {
          // The match is consumed so a later await finds the next one. Returning right after the
          // remove keeps the loop from iterating a modified list.
          received.remove(m);
          return m.getJSONObject("data");
        }
      }
      Thread.sleep(10);
    }
    throw new AssertionError("no " + event + " in " + received);
  }
}
