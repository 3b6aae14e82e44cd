/*
 * Holds the default bridge authorizer, which lets a call through only when the callback is a
 * BridgeContext whose page URL is on the allow list and the app access checker admits that URL for
 * the method at "protected" visibility.
 */
package app.main;

import org.json.JSONObject;

public final class BridgeDefaults {
  private BridgeDefaults() {
  }

  /**
   * Trusts a call only from a page on the bridge allow list.
   */
  public static final BridgeAuthorizer DEFAULT_AUTHORIZER = new BridgeAuthorizer() {
    @Override
    public boolean dispatch(BridgeCallback callback, String methodName, JSONObject params) {
      // hasPrivilege runs first, so by the cast below the callback is known to be a BridgeContext.
      return hasPrivilege(callback) && AppAccessChecker.getInstance()
          .check(((BridgeContext) callback).getUri(), new AccessInfo("protected", methodName));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T resolveTarget(BridgeCallback callback) {
      return callback == null ? null : (T) callback.getActivity();
    }

    @Override
    public boolean hasPrivilege(BridgeCallback callback) {
      return callback instanceof BridgeContext && UrlWhitelist.isUrlAllowed(((BridgeContext) callback).getUri());
    }
  };
}
