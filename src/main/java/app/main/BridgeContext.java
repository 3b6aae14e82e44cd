package app.main;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * One call from a page: its WebView, page URL and callback id. Stays usable after the call, so a
 * module may keep it and reply later from any thread.
 */
public class BridgeContext implements BridgeCallback {
  /**
   * Weak, so a kept context never keeps a closed page's WebView alive; a later reply then goes to
   * a null view.
   */
  private final WeakReference<WebView> webViewRef;
  private final String callbackId;
  private final String uri;

  BridgeContext(WebView webView, String callbackId, String uri) {
    this.webViewRef = new WeakReference<>(webView);
    this.callbackId = callbackId;
    this.uri = uri;
  }

  public String getUri() {
    return uri;
  }

  WebView getWebView() {
    return webViewRef.get();
  }

  @Override
  public Activity getActivity() {
    WebView webView = webViewRef.get();
    Context context = webView == null ? null : webView.getContext();
    // Unwraps wrappers until an Activity turns up; null when the view is gone or no Activity is
    // wrapped.
    while (context instanceof ContextWrapper) {
      if (context instanceof Activity) {
        return (Activity) context;
      }
      context = ((ContextWrapper) context).getBaseContext();
    }
    return null;
  }

  @Override
  public void respond(BridgeResponse response) {
    // A call without a callback id expects no reply, so nothing is sent.
    if (callbackId == null || response == null) {
      return;
    }
    WebBinder.send(webViewRef.get(), "callback", "callbackId", callbackId, response.toJson());
  }
}
