/*
 * Drives ByteWebActivity under Robolectric and checks URL loading, titles, the history buttons,
 * query flags that change the layout, refusal of file and opaque URLs, extra parameters for
 * whitelisted hosts, JavaScript events sent to the page and the file chooser. Activities are
 * opened through a helper that puts WebViewService's extras on the intent and then idles the main
 * looper. Page changes are simulated by writing to the shadow WebView's history and calling its
 * WebViewClient by hand. UrlWhitelist.whitelist and GameSdkConfig's user data are static and
 * shared between tests, so they are cleared after each one.
 */
package com.bytedance.ttgame.module.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.main.UrlWhitelist;
import game_sdk.packers.rocket_sdk.R;

@RunWith(RobolectricTestRunner.class)
public class ByteWebActivityTest {

  @After
  public void tearDown() {
    // Without this reset, a whitelist or login set by one test would change the URLs loaded in the
    // next test.
    UrlWhitelist.whitelist = null;
    GameSdkConfig.resetUserInfo();
  }

  private static ActivityController<ByteWebActivity> open(String url, String title, boolean tab) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ByteWebActivity.class)
        .putExtra(WebViewService.EXTRA_WEBVIEW_URL, url)
        .putExtra(WebViewService.EXTRA_WEBVIEW_TITLE, title)
        .putExtra(WebViewService.EXTRA_SOURCE, "test")
        .putExtra(WebViewService.WEBVIEW_TAB, tab);
    ActivityController<ByteWebActivity> controller = Robolectric.buildActivity(ByteWebActivity.class, intent).setup();
    // Idling runs whatever the activity posted to the main thread during setup before the test
    // inspects it.
    shadowOf(Looper.getMainLooper()).idle();
    return controller;
  }

  private static WebView webView(Activity activity) {
    // The WebView is found as the second child of web_root, so this lookup depends on the child
    // order of that layout.
    return (WebView) ((ViewGroup) activity.findViewById(R.id.web_root)).getChildAt(1);
  }

  /** The page moves on to url, as the WebView reports it. */
  private static void navigate(WebView web, String url) {
    ShadowWebView shadow = shadowOf(web);
    // If there is no earlier entry, the last loaded URL is pushed first, so after the new URL the
    // history holds two entries and back has somewhere to go.
    if (!web.canGoBack()) {
      shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
    }
    shadow.pushEntryToHistory(url);
    // Only onPageStarted is reported here; callers that need a finished page call onPageFinished
    // themselves.
    shadow.getWebViewClient().onPageStarted(web, url, null);
  }

  private static String title(Activity activity) {
    return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
  }

  @Test
  public void opensUrlWithTitleThenPageTitle() {
    WebViewService.getInstance().openWebView(RuntimeEnvironment.getApplication(), "https://example.com/page", "Help", "game");
    // openWebView only starts an intent, so the test takes it from the shadow application and
    // builds the activity from it.
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    Activity activity = Robolectric.buildActivity(ByteWebActivity.class, started).setup().get();
    WebView web = webView(activity);
    assertEquals("https://example.com/page", shadowOf(web).getLastLoadedUrl());
    assertEquals("Help", title(activity));
    shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Page title");
    // The title extra is shown first and is replaced once the chrome client reports the page's own
    // title.
    assertEquals("Page title", title(activity));
    assertTrue(web.getSettings().getJavaScriptEnabled());
  }

  @Test
  public void bottomBarButtonsFollowHistory() {
    Activity activity = open("https://example.com/a", "t", false).get();
    WebView web = webView(activity);
    ShadowWebView shadow = shadowOf(web);
    View back = activity.findViewById(R.id.btn_back);
    View forward = activity.findViewById(R.id.btn_forward);
    assertFalse(back.isEnabled());
    // Without the tab flag, the second back button is gone.
    assertEquals(View.GONE, activity.findViewById(R.id.btn_second_back).getVisibility());
    navigate(web, "https://example.com/b");
    // The page is reported as finished before the button states are read.
    shadow.getWebViewClient().onPageFinished(web, "https://example.com/b");
    assertTrue(back.isEnabled());
    assertFalse(forward.isEnabled());
    back.performClick();
    // getOriginalUrl follows the shadow history's position, so it shows where back and forward
    // moved.
    assertEquals("https://example.com/a", web.getOriginalUrl());
    forward.performClick();
    assertEquals("https://example.com/b", web.getOriginalUrl());
    activity.findViewById(R.id.btn_refresh).performClick();
    assertEquals(1, shadow.getReloadInvocations());
    activity.findViewById(R.id.btn_close).performClick();
    assertTrue(activity.isFinishing());

    // With the tab flag set, the second back button is visible and closes the screen.
    Activity tab = open("https://example.com/a", "t", true).get();
    View secondBack = tab.findViewById(R.id.btn_second_back);
    assertEquals(View.VISIBLE, secondBack.getVisibility());
    secondBack.performClick();
    assertTrue(tab.isFinishing());
  }

  @Test
  public void queryFlagsHideBarsAndTurnScreen() {
    Activity activity = open("https://example.com/?hide_title_bar=1&hide_nav_bar=1&orientation=landscape", "t", false).get();
    View title = activity.findViewById(R.id.web_title);
    View bottom = activity.findViewById(R.id.web_bottom);
    // hide_title_bar=1 collapses the title bar to a height of 0, hide_nav_bar=1 hides the bottom
    // bar, and orientation=landscape requests sensor landscape.
    assertEquals(0, title.getLayoutParams().height);
    assertEquals(View.GONE, bottom.getVisibility());
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    // A later page of the same screen is checked too.
    WebView web = webView(activity);
    // The flags are read again when the next page starts, so values of 0 and portrait undo the
    // earlier settings.
    navigate(web, "https://example.com/next?hide_title_bar=0&hide_nav_bar=0&orientation=portrait");
    assertTrue(title.getLayoutParams().height > 0);
    assertEquals(View.VISIBLE, bottom.getVisibility());
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
  }

  @Test
  public void fileAndOpaqueUrlsAreRefused() {
    Activity activity = open("file:///sdcard/page.html", "t", false).get();
    assertTrue(activity.isFinishing());
    // The refused page is never loaded.
    assertEquals("", shadowOf(webView(activity)).getLastLoadedUrl());
    assertEquals(activity.getString(R.string.gsdk_webview_invalid_url), ShadowToast.getTextOfLatestToast());

    ShadowToast.reset();
    Activity other = open("https://example.com/a", "t", false).get();
    WebView web = webView(other);
    // A mailto URI is opaque: the WebView stays on the previous URL, the screen stays open, and
    // only a toast appears.
    navigate(web, "mailto:someone@example.com");
    assertEquals("https://example.com/a", web.getOriginalUrl());
    assertFalse(other.isFinishing());
    assertEquals(other.getString(R.string.gsdk_webview_invalid_url), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void trustedUrlGetsDeviceAndUserParams() {
    // The whitelist entry is a bare domain, and the subdomain host cs.apihost.example opened below
    // is matched against it.
    UrlWhitelist.whitelist = Collections.singletonList("apihost.example");
    GameSdkConfig.setsUserId(42);
    GameSdkConfig.setLoginType("phone");
    GameSdkConfig.setAccessToken("tok");
    // The battery level comes from the sticky ACTION_BATTERY_CHANGED broadcast, so the 80 set here
    // is expected back as battery=80.
    RuntimeEnvironment.getApplication().sendStickyBroadcast(
        new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
    Activity activity = open("https://cs.apihost.example/help?language=xx", "t", false).get();
    Uri loaded = Uri.parse(shadowOf(webView(activity)).getLastLoadedUrl());
    assertEquals("/help", loaded.getPath());
    assertEquals("test", loaded.getQueryParameter("from_source"));
    assertEquals("42", loaded.getQueryParameter("userid_b"));
    assertEquals("phone", loaded.getQueryParameter("user_type"));
    assertEquals("tok", loaded.getQueryParameter("access_token"));
    // The language value given in the URL is replaced rather than added to: only one value, en,
    // remains.
    assertEquals(Arrays.asList("en"), loaded.getQueryParameters("language"));
    assertEquals("android", loaded.getQueryParameter("os"));
    assertEquals("80", loaded.getQueryParameter("battery"));
    // Storage space and OS language depend on the device, so only their presence is checked.
    assertTrue(loaded.getQueryParameter("total_space") != null);
    assertTrue(loaded.getQueryParameter("os_language") != null);

    // A host that only differs where the trusted domain has a dot is not trusted.
    Activity lookalike = open("https://apihost-example/help", "t", false).get();
    // The URL loads unchanged, meaning no parameters were appended for this host.
    assertEquals("https://apihost-example/help", shadowOf(webView(lookalike)).getLastLoadedUrl());

    GameSdkConfig.resetUserInfo();
    Activity other = open("https://other.example/help", "t", false).get();
    // Once user info is reset, a host that is not on the whitelist also loads unchanged.
    assertEquals("https://other.example/help", shadowOf(webView(other)).getLastLoadedUrl());
  }

  @Test
  public void pageHearsVisibilityAndNavBar() {
    ActivityController<ByteWebActivity> controller = open("https://example.com/a", "t", false);
    WebView web = webView(controller.get());
    // Opening the page sends a script that calls view.onPageVisible.
    assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("view.onPageVisible"));
    View bottom = controller.get().findViewById(R.id.web_bottom);
    CoordinatorLayout root = controller.get().findViewById(R.id.web_root);
    CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) bottom.getLayoutParams()).getBehavior();
    // A large downward scroll (dy 10000) passed to the bottom bar's behavior hides the bar, and
    // the page is told through onNavBarVisible with visible false; the scroll of -10000 below
    // shows the bar again.
    behavior.onNestedPreScroll(root, bottom, web, 0, 10_000, new int[2], ViewCompat.TYPE_TOUCH);
    String js = shadowOf(web).getLastEvaluatedJavascript();
    assertTrue(js, js.contains("view.onNavBarVisible") && js.contains("\"visible\":false"));
    behavior.onNestedPreScroll(root, bottom, web, 0, -10_000, new int[2], ViewCompat.TYPE_TOUCH);
    assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"visible\":true"));
    controller.pause();
    // Pausing the activity sends onPageInvisible to the page.
    assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("view.onPageInvisible"));
  }

  @Test
  public void filePickerReturnsTheChosenFile() {
    Activity activity = open("https://example.com/a", "t", false).get();
    WebView web = webView(activity);
    // The one-element array lets the lambda store the value the callback receives.
    Uri[][] chosen = new Uri[1][];
    shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> chosen[0] = value, null);
    ShadowActivity shadow = shadowOf(activity);
    // The chooser starts an activity for result, and the test answers it through the shadow.
    Intent picker = shadow.getNextStartedActivityForResult().intent;
    Uri file = Uri.parse("content://files/1");
    shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
    // With RESULT_OK, the data URI of the result reaches the callback as the first element of its
    // array.
    assertEquals(file, chosen[0][0]);

    shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> chosen[0] = value, null);
    shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    // With a cancelled result, the callback receives null.
    assertNull(chosen[0]);
  }
}
