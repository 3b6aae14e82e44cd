/*
 * Builds an IAgentWebSettings whose toSetting turns on JavaScript and DOM storage in the given
 * WebView's own settings and returns itself, leaving every other setting as it was.
 */
package app.main;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.just.agentweb.IAgentWebSettings;

/**
 * Settings for the web page: JavaScript and DOM storage on.
 */
public class AgentWebSettingsFactory {

  public static IAgentWebSettings create() {
    return new IAgentWebSettings() {
      @Override
      public IAgentWebSettings toSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        return this;
      }
    };
  }
}
