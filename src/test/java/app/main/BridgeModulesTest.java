/*
 * Drives each bridge module end to end the way a web page would. grantedPage restarts the SDK
 * against one shared local ConfigServer, whose single grant to client c1 covers every name in
 * GRANTED, and opens a fresh BridgePage that has already passed its config call. Each test then
 * sends JSON calls through the page. Replies are read as {code, msg, data}, and the tests expect
 * code 1 from a call that succeeded. Results that come later arrive as named events, which
 * BridgePage.await collects while running the main looper. The params, results and waitFor helpers
 * build call arguments and recognition bundles and poll under a time limit.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.alvabex.touchtileimageview.TouchTileImageView;
import com.bytedance.sdk.bridge.js.auth.ConfigServer;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.module.bridge.base.type.SpeechRecognitionBridgeModule;
import com.bytedance.ttgame.module.gallery.widget.CircularProgressBar;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ss.android.common.applog.AppLog;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/** Each module as a page on the allow list calls it, after config granted the calls. */
@RunWith(RobolectricTestRunner.class)
public class BridgeModulesTest {
  /**
   * Method names the config server grants to client c1 on page.example. grantedPage registers this
   * grant once, and every later test reuses it.
   */
  private static final List<String> GRANTED = Arrays.asList("open", "view.setNavBarVisible",
      "view.setNavBarInvisible", "view.showEditor", "view.enableTitleBar", "view.enableNavBar",
      "view.setOrientation", "view.openByOutBrowser", "setTitle", "ASRInit", "ASRStart", "ASRStop",
      "StartPlayAudio", "getInfo", "resolveHostName", "pingMethod", "downloadSpeed", "share", "sendLogV3",
      "registerExperiments", "getExperimentValue", "trackHeader");
  /**
   * Static counter that is incremented after use, so the first page loads /p0, the next /p1, and
   * so on, giving each page its own URL.
   */
  private static int pages;

  /**
   * Created lazily on the first grantedPage call and then kept, so the grant is registered only
   * once. networkDiagnosisAndShareAnswer also downloads from its base URL.
   */
  private static ConfigServer server;

  /**
   * Restarts the SDK with the server's base URL before each page is created, so the page's config
   * call asks this server. The assertion fails the test at once if config did not answer with code
   * 1.
   */
  private static BridgePage grantedPage() throws Exception {
    if (server == null) {
      server = new ConfigServer();
      server.grant("c1", "page.example", GRANTED, Collections.<String>emptyList(), Collections.<String>emptyList());
    }
    BridgePage.startSdk(server.baseUrl());
    BridgePage page = new BridgePage("https://page.example/p" + pages++);
    assertEquals(1, page.config("c1").getInt("code"));
    return page;
  }

  /**
   * Pairs alternating key and value arguments, so params("title", "T") gives {"title":"T"} and no
   * arguments give {}. An odd argument count throws at kv[i + 1], and a non-String key throws at
   * the cast.
   */
  private static JSONObject params(Object... kv) throws Exception {
    JSONObject json = new JSONObject();
    for (int i = 0; i < kv.length; i += 2) {
      json.put((String) kv[i], kv[i + 1]);
    }
    return json;
  }

  /**
   * Stands in for the hosting screen. Each callback appends one readable line to calls, so a test
   * can match each bridge call with the line it produced, in order. closePage always reports true.
   */
  static class RecordingView implements BridgeView, TitleCallback {
    final List<String> calls = new ArrayList<>();

    @Override public boolean closePage() { calls.add("close"); return true; }
    @Override public void openPage(String url, String title) { calls.add("open " + url + " " + title); }
    @Override public void openUrlInBrowser(String url) { calls.add("browser " + url); }
    @Override public void showNavBar() { calls.add("show nav"); }
    @Override public void hideNavBar() { calls.add("hide nav"); }
    @Override public void openEditor(String url) { calls.add("editor " + url); }
    @Override public void setNavBarEnabled(boolean enabled) { calls.add("nav " + enabled); }
    @Override public void setTitleBarEnabled(boolean enabled) { calls.add("title bar " + enabled); }
    @Override public void setOrientation(String orientation) { calls.add("orientation " + orientation); }
    @Override public void setTitle(String title) { calls.add("title " + title); }
  }

  @Test
  public void pageModuleAndTitleDriveTheView() throws Exception {
    BridgePage page = grantedPage();
    RecordingView view = new RecordingView();
    // An empty anonymous subclass with no callback set yet. The first setTitle call checks what
    // happens in that state.
    TitleBridge title = new TitleBridge() {
    };
    WebBinder.attachToWebView(title, page.webView);
    WebBinder.attachToWebView(new PageBridgeModule(view), page.webView);

    // Before setCallback, the title module answers with this msg instead of reaching the view.
    assertEquals("BrowserJsCallback is null", page.reply("setTitle", params("title", "T")).getString("msg"));
    title.setCallback(view);
    // Each row holds a method name, its params and the single line RecordingView must record.
    // view.enableNavBar sent without "enable" records "nav true", so a missing flag is read as
    // enabled.
    Object[][] calls = {
        {"setTitle", params("title", "T"), "title T"},
        {"open", params("url", "https://page.example/b", "title", "B"), "open https://page.example/b B"},
        {"view.setNavBarVisible", params(), "show nav"},
        {"view.setNavBarInvisible", params(), "hide nav"},
        {"view.showEditor", params("url", "u"), "editor u"},
        {"view.enableTitleBar", params("enable", false), "title bar false"},
        {"view.enableNavBar", params(), "nav true"},
        {"view.setOrientation", params("orientation", "landscape"), "orientation landscape"},
        {"view.openByOutBrowser", params("url", "https://x.example"), "browser https://x.example"},
        {"close", params(), "close"},
    };
    // remove(0) takes only the oldest entry, so a call that recorded nothing, or more than one
    // line, breaks this comparison or a later one.
    for (Object[] call : calls) {
      JSONObject reply = page.reply((String) call[0], call[1]);
      assertEquals(call[0] + ": " + reply, 1, reply.getInt("code"));
      assertEquals(call[2], view.calls.remove(0));
    }
    // a detached module no longer answers
    WebBinder.detachFromWebView(title, page.webView);
    // Once the module is detached, the dispatcher itself answers that the method is not found.
    assertEquals("method not found: setTitle", page.reply("setTitle", params()).getString("msg"));
  }

  @Test
  public void appInfoAnswersFromTheSdkAndItsServices() throws Exception {
    BridgePage page = grantedPage();
    JSONObject info = page.reply("getAppInfo", params()).getJSONObject("data");
    // The aid is the one given to SdkConfig in BridgePage.startSdk, and device_id matches the id
    // SdkCoreData holds.
    assertEquals("1234", info.getString("aid"));
    assertEquals(SdkCoreData.getInstance().getDeviceId(), info.getString("device_id"));

    // The params argument is a JSON string, which ends up parsed into the logged event's params
    // object. The e2 call below shows it may be omitted.
    assertEquals(1, page.reply("sendLogV3", params("event", "e1", "params", "{\"k\":2}")).getJSONObject("data").getInt("code"));
    // AppLog keeps events in the order they were logged, so the newest one is last.
    JSONObject event = AppLog.getEvents().get(AppLog.getEvents().size() - 1);
    assertEquals("e1", event.getString("event"));
    assertEquals(2, event.getJSONObject("params").getInt("k"));
    assertEquals(1, page.reply("sendLogV3", params("event", "e2")).getJSONObject("data").getInt("code"));
    assertEquals("e2", AppLog.getEvents().get(AppLog.getEvents().size() - 1).getString("event"));

    assertEquals(1, page.reply("registerExperiments", params("key", "x", "owner", "o", "desc", "d", "defaultValue", "A")).getInt("code"));
    // With nothing else set for key x, the value read back is the registered defaultValue "A".
    assertEquals("A", page.reply("getExperimentValue", params("key", "x")).getJSONObject("data").getString("result"));
    assertFalse(page.reply("trackHeader", params()).getJSONObject("data").getString("data").isEmpty());

    // Taking the IABTestService binding out makes getExperimentValue answer with an "absent" msg.
    // The removed set is put back so later tests in the same process still find the service.
    Set<ServiceProvider<?>> abTest = ServiceManager.get().bindings.remove(IABTestService.class);
    assertEquals("IABTestService absent", page.reply("getExperimentValue", params("key", "x")).getString("msg"));
    ServiceManager.get().bindings.put(IABTestService.class, abTest);
  }

  @Test
  public void speechRecognisesPlaysBackAndSendsEvents() throws Exception {
    BridgePage page = grantedPage();
    // RECORD_AUDIO is granted before any ASR call.
    shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    new SpeechRecognitionBridgeModule().setWebView(page.webView);

    // playModel 1 is reported back as the "speakerphone" status.
    assertEquals("speakerphone", page.reply("ASRInit", params("playModel", 1)).getJSONObject("data").getString("ASR_status"));
    // call rather than reply is used here, because the results arrive as events. The recognizer
    // fetched next is the one this ASRStart created.
    page.call("ASRStart", params());
    ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    recognizer.triggerOnReadyForSpeech(new Bundle());
    assertEquals("Engine_Start", page.await("view.onASRStart").getString("ASR_status"));
    recognizer.triggerOnPartialResults(results("hel"));
    assertEquals("hel", page.await("view.onASRPartialResult").getString("ASR_Result"));
    recognizer.triggerOnResults(results("hello"));
    JSONObject result = page.await("view.onASRFinalResult");
    assertEquals("hello", result.getString("ASR_Result"));
    // A final result is followed by a stop event, which is awaited so it does not linger in the
    // received list.
    page.await("view.onASRStop");

    // Every media source reports a 10 ms duration, so playback completes within the 50 ms of
    // looper time run below.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10, 0));
    // voiceIdList is a JSON array encoded as a string, holding the Voice_Id that the final
    // recognition result carried.
    page.call("StartPlayAudio", params("voiceIdList", new JSONArray().put(result.getString("Voice_Id")).toString()));
    assertEquals(result.getString("Voice_Id"), page.await("view.onStartPlayAudio").getString("Voice_Id"));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    page.await("view.onCompletePlayAudio");

    // a failed recognition carries no stale text and no object dump
    page.call("ASRStart", params());
    // A no-match error must still produce a final-result event, with a failed status and no
    // ASR_Result key.
    shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
    JSONObject failed = page.await("view.onASRFinalResult");
    assertEquals("FinalResultFailed", failed.getString("ASR_status"));
    assertFalse(failed.toString(), failed.has("ASR_Result"));
  }

  /**
   * Puts the text as the only candidate under RESULTS_RECOGNITION, the key that recognition
   * listeners read results from.
   */
  private static Bundle results(String text) {
    Bundle bundle = new Bundle();
    bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
    return bundle;
  }

  @Test
  public void networkDiagnosisAndShareAnswer() throws Exception {
    BridgePage page = grantedPage();
    assertTrue(page.reply("getInfo", params()).getJSONObject("data").has("network_type"));
    // resolveHostName without a host is rejected with "params error".
    assertEquals("params error", page.reply("resolveHostName", params()).getString("msg"));

    // Resolution replies with code 1 at once, and the addresses arrive later in a separate event.
    assertEquals(1, page.reply("resolveHostName", params("host", "localhost")).getInt("code"));
    assertTrue(page.await("network.onResolveHostNameResult").getJSONArray("ips").toString().contains("127.0.0.1"));
    page.call("pingMethod", params("host", "localhost", "count", 2));
    JSONObject ping = page.await("network.onPingResult");
    // count 2 yields two pings in total, and with no loss the loss is reported as the string "0%".
    assertEquals(2, ping.getInt("total"));
    assertEquals("0%", ping.getString("loss"));
    // Downloads the config server's own /bridge/config path, so no outside host is needed. A
    // positive byte count shows the body was read.
    page.call("downloadSpeed", params("url", server.baseUrl() + "/bridge/config"));
    assertTrue(page.await("network.onDownloadSpeedResult").getLong("bytes") > 0);

    JSONObject share = page.reply("share", params("title", "T", "url", "https://page.example/s"));
    assertEquals(1, share.getJSONObject("data").getInt("code"));
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }

  /**
   * Native graphics mode makes draw produce real pixels, which the centre-pixel check relies on.
   */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void galleryShowsThePagesImagesUnderARingWhileOneDownloads() throws Exception {
    BridgePage page = grantedPage();
    // A 3000x2000 red PNG in the cache dir serves as the local image, loaded by file URI.
    Bitmap red = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
    red.eraseColor(Color.RED);
    File png = new File(page.activity.getCacheDir(), "a.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      red.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    // The web image is a 40x30 JPEG, so its aspect ratio is 40/30 = 4/3.
    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
    final byte[] body = jpeg.toByteArray();
    final CountDownLatch held = new CountDownLatch(1);
    // Port 0 lets the OS pick a free port, which is read back when the image URL is built.
    HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // Declares the full length but writes only the first half, then blocks on held. The download
    // stays partway until the test counts the latch down.
    web.createContext("/b.jpg", ex -> {
      ex.sendResponseHeaders(200, body.length);
      ex.getResponseBody().write(body, 0, body.length / 2);
      ex.getResponseBody().flush();
      try {
        held.await();
      } catch (InterruptedException e) {
        throw new IOException(e);
      }
      ex.getResponseBody().write(body, body.length / 2, body.length - body.length / 2);
      ex.close();
    });
    web.start();
    try {
      JSONArray images = new JSONArray().put(Uri.fromFile(png).toString())
          .put("http://127.0.0.1:" + web.getAddress().getPort() + "/b.jpg");
      assertEquals(1, page.reply("gallery", new JSONObject().put("images", images)).getJSONObject("data").getInt("code"));
      Dialog dialog = ShadowDialog.getLatestDialog();
      // The pager is the dialog content's first child. Page 0's first child is the viewer for the
      // local image, and page 1 holds the web image's views.
      ViewPager pager = (ViewPager) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
      final TouchTileImageView viewer = (TouchTileImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
      final ViewGroup second = (ViewGroup) pager.getChildAt(1);
      final Bitmap shot = Bitmap.createBitmap(viewer.getWidth(), viewer.getHeight(), Bitmap.Config.ARGB_8888);
      // Polls until the viewer's centre pixel is red, that is, until the local PNG has been
      // decoded and drawn.
      assertTrue(waitFor(() -> {
        viewer.draw(new Canvas(shot));
        return shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2) == Color.RED;
      }));

      // Half the web image is in: its ring shows half full until the rest comes.
      CircularProgressBar ring = (CircularProgressBar) second.getChildAt(1);
      // Expected progress is bytes received over declared length. For an odd 1001-byte body that
      // is 500/1001, so integer division keeps it from being exactly 0.5.
      assertTrue(waitFor(() -> ring.getProgress() == (body.length / 2) / (float) body.length));
      held.countDown();
      // Once the rest arrives, the ring is removed and only the image view is left on page 1.
      assertTrue(waitFor(() -> second.getChildCount() == 1));
      assertEquals(4 / 3f, ((TouchTileImageView) second.getChildAt(0)).getImageAspectRatio(), 1e-4);

      // A down and an up at the viewer's centre, 10 ms apart, then looper time to the double-tap
      // timeout, so the touch counts as a single tap, which closes the dialog.
      long now = SystemClock.uptimeMillis();
      float x = viewer.getWidth() / 2f;
      float y = viewer.getHeight() / 2f;
      viewer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
      viewer.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
      assertFalse(dialog.isShowing());
      // A gallery call without "images" is rejected with "no images".
      assertEquals("no images", page.reply("gallery", new JSONObject()).getString("msg"));
    } finally {
      // Counting down again here means a failure before the earlier release still unblocks the
      // server's handler thread before stop.
      held.countDown();
      web.stop(0);
    }
  }

  /** Runs the main looper until the condition holds, for 3 s at most. */
  private static boolean waitFor(java.util.function.BooleanSupplier condition) throws Exception {
    // Idles the main looper before each check so posted work runs first. Returns false instead of
    // throwing, and the callers assert the result.
    for (int i = 0; i < 300; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return true;
      }
      Thread.sleep(10);
    }
    return false;
  }
}
