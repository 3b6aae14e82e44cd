package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.alvabex.touchtileimageview.TouchTileImageView;
import com.bytedance.sdk.bridge.js.auth.ConfigServer;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.module.bridge.base.type.SpeechRecognitionBridgeModule;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ss.android.common.applog.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/** Each module as a page on the allow list calls it, after config granted the calls. */
@RunWith(RobolectricTestRunner.class)
public class BridgeModulesTest {
  private static final List<String> GRANTED = Arrays.asList("open", "view.setNavBarVisible",
      "view.setNavBarInvisible", "view.showEditor", "view.enableTitleBar", "view.enableNavBar",
      "view.setOrientation", "view.openByOutBrowser", "setTitle", "ASRInit", "ASRStart", "ASRStop",
      "StartPlayAudio", "getInfo", "resolveHostName", "pingMethod", "downloadSpeed", "share", "sendLogV3",
      "registerExperiments", "getExperimentValue", "trackHeader");
  private static int pages;

  private static ConfigServer server;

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

  private static JSONObject params(Object... kv) throws Exception {
    JSONObject json = new JSONObject();
    for (int i = 0; i < kv.length; i += 2) {
      json.put((String) kv[i], kv[i + 1]);
    }
    return json;
  }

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
    TitleBridge title = new TitleBridge() {
    };
    WebBinder.attachToWebView(title, page.webView);
    WebBinder.attachToWebView(new PageBridgeModule(view), page.webView);

    assertEquals("BrowserJsCallback is null", page.reply("setTitle", params("title", "T")).getString("msg"));
    title.setCallback(view);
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
    for (Object[] call : calls) {
      JSONObject reply = page.reply((String) call[0], call[1]);
      assertEquals(call[0] + ": " + reply, 1, reply.getInt("code"));
      assertEquals(call[2], view.calls.remove(0));
    }
    // a detached module no longer answers
    WebBinder.detachFromWebView(title, page.webView);
    assertEquals("method not found: setTitle", page.reply("setTitle", params()).getString("msg"));
  }

  @Test
  public void appInfoAnswersFromTheSdkAndItsServices() throws Exception {
    BridgePage page = grantedPage();
    JSONObject info = page.reply("getAppInfo", params()).getJSONObject("data");
    assertEquals("1234", info.getString("aid"));
    assertEquals(SdkCoreData.getInstance().getDeviceId(), info.getString("device_id"));

    assertEquals(1, page.reply("sendLogV3", params("event", "e1", "params", "{\"k\":2}")).getJSONObject("data").getInt("code"));
    JSONObject event = AppLog.getEvents().get(AppLog.getEvents().size() - 1);
    assertEquals("e1", event.getString("event"));
    assertEquals(2, event.getJSONObject("params").getInt("k"));

    assertEquals(1, page.reply("registerExperiments", params("key", "x", "owner", "o", "desc", "d", "defaultValue", "A")).getInt("code"));
    assertEquals("A", page.reply("getExperimentValue", params("key", "x")).getJSONObject("data").getString("result"));
    assertFalse(page.reply("trackHeader", params()).getJSONObject("data").getString("data").isEmpty());

    Set<ServiceProvider<?>> abTest = ServiceManager.get().bindings.remove(IABTestService.class);
    assertEquals("IABTestService absent", page.reply("getExperimentValue", params("key", "x")).getString("msg"));
    ServiceManager.get().bindings.put(IABTestService.class, abTest);
  }

  @Test
  public void speechRecognisesPlaysBackAndSendsEvents() throws Exception {
    BridgePage page = grantedPage();
    shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    new SpeechRecognitionBridgeModule().setWebView(page.webView);

    assertEquals("speakerphone", page.reply("ASRInit", params("playModel", 1)).getJSONObject("data").getString("ASR_status"));
    page.call("ASRStart", params());
    ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    recognizer.triggerOnReadyForSpeech(new Bundle());
    assertEquals("Engine_Start", page.await("view.onASRStart").getString("ASR_status"));
    recognizer.triggerOnPartialResults(results("hel"));
    assertEquals("hel", page.await("view.onASRPartialResult").getString("ASR_Result"));
    recognizer.triggerOnResults(results("hello"));
    JSONObject result = page.await("view.onASRFinalResult");
    assertEquals("hello", result.getString("ASR_Result"));
    page.await("view.onASRStop");

    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10, 0));
    page.call("StartPlayAudio", params("voiceIdList", new JSONArray().put(result.getString("Voice_Id")).toString()));
    assertEquals(result.getString("Voice_Id"), page.await("view.onStartPlayAudio").getString("Voice_Id"));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    page.await("view.onCompletePlayAudio");

    // a failed recognition carries no stale text and no object dump
    page.call("ASRStart", params());
    shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
    JSONObject failed = page.await("view.onASRFinalResult");
    assertEquals("FinalResultFailed", failed.getString("ASR_status"));
    assertFalse(failed.toString(), failed.has("ASR_Result"));
  }

  private static Bundle results(String text) {
    Bundle bundle = new Bundle();
    bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
    return bundle;
  }

  @Test
  public void networkDiagnosisAndShareAnswer() throws Exception {
    BridgePage page = grantedPage();
    assertTrue(page.reply("getInfo", params()).getJSONObject("data").has("network_type"));
    assertEquals("params error", page.reply("resolveHostName", params()).getString("msg"));

    assertEquals(1, page.reply("resolveHostName", params("host", "localhost")).getInt("code"));
    assertTrue(page.await("network.onResolveHostNameResult").getJSONArray("ips").toString().contains("127.0.0.1"));
    page.call("pingMethod", params("host", "localhost", "count", 2));
    JSONObject ping = page.await("network.onPingResult");
    assertEquals(2, ping.getInt("total"));
    assertEquals("0%", ping.getString("loss"));
    page.call("downloadSpeed", params("url", server.baseUrl() + "/bridge/config"));
    assertTrue(page.await("network.onDownloadSpeedResult").getLong("bytes") > 0);

    JSONObject share = page.reply("share", params("title", "T", "url", "https://page.example/s"));
    assertEquals(1, share.getJSONObject("data").getInt("code"));
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void galleryOpensTheViewerOnThePagesImages() throws Exception {
    BridgePage page = grantedPage();
    JSONArray images = new JSONArray();
    for (String name : new String[] {"a.png", "b.png"}) {
      File file = new File(page.activity.getCacheDir(), name);
      try (FileOutputStream out = new FileOutputStream(file)) {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      images.put(Uri.fromFile(file).toString());
    }
    JSONObject params = new JSONObject().put("images", images).put("index", 1);

    assertEquals(1, page.reply("gallery", params).getJSONObject("data").getInt("code"));
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    ViewPager pager = (ViewPager) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals(1, pager.getCurrentItem());
    assertTrue(pager.getChildAt(0) instanceof TouchTileImageView);
    assertEquals("no images", page.reply("gallery", new JSONObject()).getString("msg"));
  }
}
