/*
 * Copies text from a bridge call to the clipboard of the caller's activity after an authorizer
 * check. The response is success in both outcomes, with code 1 when text was copied and code 0
 * otherwise.
 */
package app.main;

import static app.main.BridgeNames.ALL_PARAMS_KEY;

import android.app.Activity;

import com.bytedance.ttgame.sdk.module.utils.ClipboardUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipboardBridgeModule extends BaseBridgeModule {
  private static final String TAG = ClipboardBridgeModule.class.getSimpleName();

  protected ClipboardBridgeModule(@NotNull BridgeAuthorizer authorizer) {
    super(authorizer);
  }

  public ClipboardBridgeModule() {
    this(BridgeDefaults.DEFAULT_AUTHORIZER);
  }

  @BridgeMethod(value = "setClipboardData", mode = "SYNC")
  @NotNull
  public BridgeResponse setClipboardDataBridge(
      @BridgeCallbackParam BridgeCallback callback,
      @BridgeParam("content") String content,
      @BridgeParam(ALL_PARAMS_KEY) JSONObject params) {
    if (!authorizer.hasPrivilege(callback)) {
      return BridgeResponse.FACTORY.noPrivilege();
    }

    boolean success = false;
    JSONObject result = new JSONObject();
    try {
      Activity activity = callback.getActivity();
      // Nothing is copied without an activity or with empty content; a RuntimeException from the
      // copy also leaves code at 0.
      if (activity != null && !StringUtils.isEmpty(content)) {
        // The clip label is empty; only content reaches the clipboard.
        ClipboardUtils.INSTANCE.setText(activity, "", content);
        success = true;
      }
    } catch (RuntimeException e) {

    }

    try {
      result.put("code", success ? 1 : 0);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return BridgeResponse.FACTORY.success(result, "success");
  }
}
