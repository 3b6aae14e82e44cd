package app.main;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import com.bytedance.sdk.bridge.js.auth.ConfigServer;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigModuleTest {

  @Test
  public void configAnswersTheGrantedListsCachesThemAndGatesCalls() throws Exception {
    ConfigServer server = new ConfigServer();
    // The SDK starts against the local config server, so config loads reach it.
    BridgePage.startSdk(server.baseUrl());
    // Client c1 on page.example is granted setClipboardData as a call and getAppInfo as info.
    server.grant("c1", "page.example", Arrays.asList("setClipboardData"), Arrays.asList("getAppInfo"),
        Collections.<String>emptyList());
    BridgePage page = new BridgePage("https://page.example/cfg?x=1");
    JSONObject clip = new JSONObject().put("content", "hi");

    // Before any config load the call is refused with code -1.
    assertEquals(-1, page.reply("setClipboardData", clip).getInt("code"));
    JSONObject reply = page.config("c1");
    assertEquals(1, reply.getInt("code"));
    assertEquals("[\"setClipboardData\"]", reply.getJSONObject("data").getJSONArray("call").toString());
    assertEquals("[\"getAppInfo\"]", reply.getJSONObject("data").getJSONArray("info").toString());

    // setClipboardData (registered at SDK start) now passes the checker
    assertEquals(1, page.reply("setClipboardData", clip).getJSONObject("data").getInt("code"));
    ClipboardManager cm = (ClipboardManager) page.activity.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("hi", cm.getPrimaryClip().getItemAt(0).getText().toString());

    // cached: answered at once with the server gone; another client's load fails
    server.close();
    // Asked under the clientID key, the cached grant for c1 comes back.
    assertEquals("[\"setClipboardData\"]", page.reply("config", new JSONObject().put("clientID", "c1"))
        .getJSONObject("data").getJSONArray("call").toString());
    // c2 was never loaded and the server is gone, so its load fails.
    assertEquals("error", page.config("c2").getString("msg"));
    // no client id, or a page that is not http: code 0
    assertEquals(0, page.reply("app.config", new JSONObject()).getJSONObject("data").getInt("code"));
    // This one uses the client_id key; the file page still gets 0.
    assertEquals(0, new BridgePage("file:///sdcard/a.html").reply("config", new JSONObject().put("client_id", "c1"))
        .getJSONObject("data").getInt("code"));
    // a page off the allow list gets noPrivilege from the module even when granted
    BridgePage other = new BridgePage("https://other.example/p");
    assertEquals(-1, other.reply("setClipboardData", clip).getInt("code"));
  }
}
