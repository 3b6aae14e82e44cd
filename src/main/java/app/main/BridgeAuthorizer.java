/*
 * Gates bridge calls; the modules here only call hasPrivilege, with the caller's callback, before
 * acting.
 */
package app.main;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface BridgeAuthorizer {
  boolean dispatch(BridgeCallback callback, String methodName, JSONObject params);

  @Nullable
  <T> T resolveTarget(BridgeCallback callback);

  boolean hasPrivilege(BridgeCallback callback);
}
