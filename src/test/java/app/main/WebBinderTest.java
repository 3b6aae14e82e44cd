package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebBinderTest {

  @Test
  public void unknownMethodBadParamsAndNoPrivilegeAreAnswered() throws Exception {
    // Its host is not on the allow list, so calls that need one are refused with code -1.
    BridgePage page = new BridgePage("https://other.example/a");
    WebBinder.attachToWebView(new PageBridgeModule(null), page.webView);

    // An unknown method still gets a callback reply with the page's callback id, code 0 and a
    // message.
    JSONObject reply = page.call("nope", new JSONObject());
    assertEquals("callback", reply.getString("type"));
    assertEquals("7", reply.getString("callbackId"));
    assertEquals(0, reply.getJSONObject("data").getInt("code"));
    assertTrue(reply.getJSONObject("data").getString("msg").startsWith("method not found"));

    // A string where an object is expected fails as bad params before the allow-list check.
    assertTrue(page.reply("close", "x").getString("msg").startsWith("bad params"));
    // close is public, but the page is not on the allow list
    assertEquals(-1, page.reply("close", new JSONObject()).getInt("code"));
    // open is protected and no config granted it to this page
    assertEquals(-1, page.reply("open", new JSONObject()).getInt("code"));
  }
}
