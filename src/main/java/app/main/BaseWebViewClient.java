package app.main;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands every url the page navigates to after the first one to the page listener; the first url
 * is checked by the screen itself.
 */
public class BaseWebViewClient extends WebViewClient {
  private WebPageListener pageListener;

  public void setPageListener(WebPageListener listener) {
    this.pageListener = listener;
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    // canGoBack is false on the first page, so its url is skipped; only later navigations reach
    // the listener.
    if (pageListener != null && view != null && view.canGoBack()) {
      pageListener.handleUrl(view, url);
    }
  }
}
