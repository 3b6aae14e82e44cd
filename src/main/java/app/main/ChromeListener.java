package app.main;

import android.webkit.WebView;

/**
 * What the chrome client reports back to the web page screen.
 */
public interface ChromeListener {
  void onReceivedTitle(WebView view, String title);

  /**
   * Loading progress as the chrome client reports it, 0 to 100.
   */
  void onProgress(int progress);
}
