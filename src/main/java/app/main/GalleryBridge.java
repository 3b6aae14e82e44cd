/*
 * Declares the public synchronous gallery bridge method, which receives the whole params object;
 * subclasses supply the body.
 */
package app.main;

import static app.main.BridgeNames.ALL_PARAMS_KEY;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public abstract class GalleryBridge {
  @BridgeMethod(value = "gallery", mode = "SYNC", visibility = "public")
  @NotNull
  public abstract BridgeResponse gallery(@BridgeCallbackParam BridgeCallback callback,
      @BridgeParam(ALL_PARAMS_KEY) JSONObject params);
}
