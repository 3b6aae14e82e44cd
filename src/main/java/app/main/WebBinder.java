/*
 * Injects one JavaScript entry object into each WebView and handles every page message on the main
 * thread. The message JSON is parsed, and the first module with a matching @BridgeMethod is
 * chosen, looking at the WebView's attached modules before the global registry. An access check
 * then runs on the page URL, arguments are filled from params according to their annotations, and
 * the method is invoked by reflection. After parsing, every failure is answered through the
 * BridgeContext instead of being thrown. Replies and events go back through send, which builds a
 * receiver call and evaluates it on the main thread.
 */
package app.main;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Carries page calls to native modules. A page calls
 * {@code GSDKBridge.call('{"method":"setTitle","params":{"title":"t"},"callbackId":"1"}')}; the reply
 * reaches {@code window.GSDKBridgeReceiver({"type":"callback","callbackId":"1","data":{code,msg,data}})}
 * and events {@code window.GSDKBridgeReceiver({"type":"event","event":name,"data":{...}})}.
 */
public final class WebBinder {
  public static final String JS_INTERFACE = "GSDKBridge";
  public static final String JS_RECEIVER = "window.GSDKBridgeReceiver";
  private static final String TAG = "gsdk_bridge";
  /**
   * Weak keys let an entry go once nothing else holds its WebView, even without a detach. Access
   * is guarded by the class lock.
   */
  private static final Map<WebView, List<Object>> ATTACHED = new WeakHashMap<>();
  private static final Handler MAIN = new Handler(Looper.getMainLooper());

  private WebBinder() {
  }

  public static void bindAbility(WebView webView) {
    // The entry holds the WebView only weakly, so the injected object does not keep the WebView
    // alive.
    webView.addJavascriptInterface(new JsEntry(webView), JS_INTERFACE);
  }

  public static synchronized void attachToWebView(Object module, WebView webView) {
    List<Object> modules = ATTACHED.get(webView);
    if (modules == null) {
      modules = new ArrayList<>();
      ATTACHED.put(webView, modules);
    }
    // Attaching the same module twice is ignored, so a single detach removes it.
    if (!modules.contains(module)) {
      modules.add(module);
    }
  }

  public static synchronized void detachFromWebView(Object module, WebView webView) {
    List<Object> modules = ATTACHED.get(webView);
    if (modules != null) {
      modules.remove(module);
    }
  }

  /**
   * Returns a copy, so dispatch can iterate while other threads attach or detach. Attached modules
   * come first, so they win over a registry module that has the same method name.
   */
  private static synchronized List<Object> modulesOf(WebView webView) {
    List<Object> modules = ATTACHED.get(webView);
    List<Object> all = modules == null ? new ArrayList<>() : new ArrayList<>(modules);
    all.addAll(BridgeRegistry.instance.getModules());
    return all;
  }

  /** Posts {type, idKey: id, data} to the page's receiver on the main thread. */
  static void send(final WebView webView, String type, String idKey, String id, JSONObject data) {
    if (webView == null) {
      return;
    }
    JSONObject msg = new JSONObject();
    try {
      msg.put("type", type);
      msg.put(idKey, id);
      msg.put("data", data);
    } catch (JSONException ignored) {
    }
    // The receiver && receiver(...) guard makes the script do nothing when the page has not
    // defined the receiver. Example: type callback with id 1 gives
    // window.GSDKBridgeReceiver&&window.GSDKBridgeReceiver({"type":"callback","callbackId":"1","data":{...}}).
    final String script = JS_RECEIVER + "&&" + JS_RECEIVER + "(" + msg + ")";
    runOnMain(new Runnable() {
      @Override
      public void run() {
        webView.evaluateJavascript(script, null);
      }
    });
  }

  private static void runOnMain(Runnable r) {
    // Runs inline when already on the main thread, which evaluateJavascript requires; from any
    // other thread it is posted there.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      r.run();
    } else {
      MAIN.post(r);
    }
  }

  static void handle(WebView webView, String message) {
    String method;
    String callbackId;
    Object rawParams;
    try {
      JSONObject msg = new JSONObject(message);
      method = msg.getString("method");
      // callbackId is optional; without it the context is built with a null id.
      callbackId = msg.has("callbackId") ? msg.getString("callbackId") : null;
      rawParams = msg.opt("params");
    } catch (JSONException e) {
      // An unreadable message, or one with no method, is only logged, because no callbackId could
      // be read to reply to.
      Timber.tag(TAG).e("unreadable call %s", message);
      return;
    }
    BridgeContext context = new BridgeContext(webView, callbackId, webView.getUrl());
    Object target = null;
    Method m = null;
    for (Object module : modulesOf(webView)) {
      m = findMethod(module.getClass(), method);
      if (m != null) {
        target = module;
        break;
      }
    }
    if (m == null) {
      context.respond(BridgeResponse.FACTORY.error("method not found: " + method, null));
      return;
    }
    BridgeMethod info = m.getAnnotation(BridgeMethod.class);
    HandlerChain<String> chain = new HandlerChain<>(true);
    chain.addHandler(AppAccessChecker.getInstance());
    // A refusal replies noPrivilege, and the method never runs.
    if (!chain.proceed(context.getUri(), new AccessInfo(info.visibility(), info.value()))) {
      context.respond(BridgeResponse.FACTORY.noPrivilege());
      return;
    }
    Object[] args;
    try {
      // Params may be absent, JSON null or an object; any other type, such as an array or a
      // string, is a bad-params error. An absent or null params value becomes an empty object, so
      // every @BridgeParam argument reads as null.
      if (rawParams != null && rawParams != JSONObject.NULL && !(rawParams instanceof JSONObject)) {
        throw new IllegalArgumentException("params is not an object");
      }
      args = fillArgs(m, context, rawParams instanceof JSONObject ? (JSONObject) rawParams : new JSONObject());
    } catch (IllegalArgumentException e) {
      context.respond(BridgeResponse.FACTORY.error("bad params: " + e.getMessage(), null));
      return;
    }
    try {
      // Makes private annotated methods callable as well.
      m.setAccessible(true);
      Object result = m.invoke(target, args);
      // Only a SYNC method that returns a BridgeResponse is answered here. In any other mode
      // nothing is sent at this point, so any reply has to come from the method through its
      // BridgeContext.
      if ("SYNC".equals(info.mode()) && result instanceof BridgeResponse) {
        context.respond((BridgeResponse) result);
      }
    } catch (InvocationTargetException | IllegalAccessException e) {
      // Unwraps the method's own exception, so the log and the error reply show it rather than the
      // reflection wrapper.
      Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
      Timber.tag(TAG).e(cause, "%s failed", method);
      context.respond(BridgeResponse.FACTORY.error(String.valueOf(cause), null));
    }
  }

  /** The declaration carrying @BridgeMethod for name, looked up from cls through its parents. */
  private static Method findMethod(Class<?> cls, String name) {
    // Walks up the class chain, stopping before Object, so a subclass declaration shadows a parent
    // one with the same name. getDeclaredMethods has no fixed order, so two matches in one class
    // are picked arbitrarily.
    for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
      for (Method m : c.getDeclaredMethods()) {
        BridgeMethod bm = m.getAnnotation(BridgeMethod.class);
        if (bm != null && bm.value().equals(name)) {
          return m;
        }
      }
    }
    return null;
  }

  /**
   * A parameter with neither BridgeCallbackParam nor BridgeParam is passed as null. The
   * ALL_PARAMS_KEY name passes the whole params object instead of a single field.
   */
  private static Object[] fillArgs(Method m, BridgeContext context, JSONObject params) {
    Class<?>[] types = m.getParameterTypes();
    Annotation[][] annotations = m.getParameterAnnotations();
    Object[] args = new Object[types.length];
    for (int i = 0; i < types.length; i++) {
      // If a parameter carries both annotations, the one that comes later in its annotation array
      // decides the argument.
      for (Annotation a : annotations[i]) {
        if (a instanceof BridgeCallbackParam) {
          args[i] = context;
        } else if (a instanceof BridgeParam) {
          String key = ((BridgeParam) a).value();
          args[i] = convert(BridgeNames.ALL_PARAMS_KEY.equals(key) ? params : params.opt(key), types[i], key);
        }
      }
    }
    return args;
  }

  /**
   * A missing value or JSON null gives null, and a value already of the parameter type passes
   * through unchanged. For a String parameter, numbers and booleans become text. Anything else
   * throws, which handle turns into a bad-params reply. Example: {"count":3} gives "3" for a
   * String parameter, and "count is not a JSONObject" for a JSONObject one.
   */
  private static Object convert(Object value, Class<?> type, String key) {
    if (value == null || value == JSONObject.NULL) {
      return null;
    }
    if (type.isInstance(value)) {
      return value;
    }
    if (type == String.class && !(value instanceof JSONObject) && !(value instanceof JSONArray)) {
      return String.valueOf(value);
    }
    throw new IllegalArgumentException(key + " is not a " + type.getSimpleName());
  }

  /** The page's entry, called on a JavaScript thread; the call runs on the main thread. */
  static final class JsEntry {
    private final WeakReference<WebView> webViewRef;

    JsEntry(WebView webView) {
      this.webViewRef = new WeakReference<>(webView);
    }

    @JavascriptInterface
    public void call(final String message) {
      // If the WebView has already been collected, the call is dropped with no reply.
      final WebView webView = webViewRef.get();
      if (webView != null) {
        // Always posted rather than run inline: JavascriptInterface calls arrive on a background
        // thread, and handle reads the WebView's URL, which must happen on the main thread.
        MAIN.post(new Runnable() {
          @Override
          public void run() {
            handle(webView, message);
          }
        });
      }
    }
  }
}
