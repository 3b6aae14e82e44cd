package app.main;

import android.webkit.WebView;

/**
 * Checks each url the page opens (refusal, bar and orientation flags).
 */
public interface WebPageListener {
  /**
   * webView is the page that is opening url.
   */
  void handleUrl(WebView webView, String url);
}
