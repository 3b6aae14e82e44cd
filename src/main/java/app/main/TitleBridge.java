/*
 * Implements setTitle by forwarding the title to the TitleCallback set through setCallback, and
 * replies on the bridge callback with success, noPrivilege or an error.
 */
package app.main;

import org.json.JSONObject;

public abstract class TitleBridge extends BaseTitleBridge {
  @Override
  public void setTitle(BridgeCallback callback, String title) {
    // A null callback gets no reply at all.
    if (callback == null) {
      return;
    }
    if (!BridgeDefaults.DEFAULT_AUTHORIZER.hasPrivilege(callback)) {
      callback.respond(BridgeResponse.FACTORY.noPrivilege());
      return;
    }
    if (this.callback != null) {
      this.callback.setTitle(title);
      callback.respond(BridgeResponse.FACTORY.success(new JSONObject(), "success"));
    } else {
      callback.respond(BridgeResponse.FACTORY.error("BrowserJsCallback is null", new JSONObject()));
    }
  }
}
