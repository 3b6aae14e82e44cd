package com.bytedance.ttgame.module.webview;

import android.content.Context;
import android.os.Bundle;

import app.main.UrlChecker;
import app.main.UserInfo;
import app.main.WebManager;

/**
 * The game's way to open a web page screen, and the names of the screen's extras.
 */
public class WebViewService {
  public static final String EXTRA_WEBVIEW_URL = "webview_url";
  public static final String EXTRA_WEBVIEW_TITLE = "webview_title";
  public static final String EXTRA_SOURCE = "webview_source";
  /** Marks a screen opened from another page: it shows a second back button. */
  public static final String WEBVIEW_TAB = "webview_tab";

  /**
   * Built eagerly; getInstance always returns this one object.
   */
  private static final WebViewService INSTANCE = new WebViewService();

  public static WebViewService getInstance() {
    return INSTANCE;
  }

  public void openWebView(Context context, String url, String title, String source) {
    // Only these three extras are set; WEBVIEW_TAB is never put here.
    Bundle extras = new Bundle();
    extras.putString(EXTRA_WEBVIEW_URL, url);
    extras.putString(EXTRA_WEBVIEW_TITLE, title);
    extras.putString(EXTRA_SOURCE, source);
    WebManager.getInstance().open(context, extras);
  }

  public String getUserId() {
    // Both getters return null when the holder has no user info, rather than throwing.
    UserInfo user = UrlChecker.USER_INFO_HOLDER.getUserInfo();
    return user == null ? null : user.getUserId();
  }

  public String getUserType() {
    UserInfo user = UrlChecker.USER_INFO_HOLDER.getUserInfo();
    return user == null ? null : user.getUserType();
  }
}
