package app.main;

import android.app.Activity;

public interface BridgeCallback {
  /**
   * The activity hosting the calling page; BridgeDefaults uses it to resolve a module's target.
   */
  Activity getActivity();

  /** Sends the reply to the calling page. */
  void respond(BridgeResponse response);
}
