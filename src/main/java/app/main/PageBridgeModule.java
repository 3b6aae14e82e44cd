/*
 * Turns page-control bridge calls into calls on a BridgeView held through a WeakReference, so this
 * module alone does not keep the page reachable. Each public method first checks
 * BridgeDefaults.DEFAULT_AUTHORIZER, then hands the caller's activity and params to a private
 * helper. Each helper returns early when the context is not an Activity, and acts only while that
 * activity is not finishing. open and close report whether their helper acted; the other methods
 * answer success with code 1 even when the helper returned early.
 */
package app.main;

import static app.main.BridgeNames.ALL_PARAMS_KEY;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class PageBridgeModule {
  /**
   * Cleared once the page is collected; helpers call get() at each use rather than caching the
   * page.
   */
  private WeakReference<BridgeView> pageRef;

  public PageBridgeModule(BridgeView page) {
    this.pageRef = new WeakReference<>(page);
  }

  @BridgeMethod(value = "close", mode = "SYNC", visibility = "public")
  @NotNull
  public BridgeResponse close(@BridgeCallbackParam BridgeCallback callback) {
    // Success only when closeActivity acted; the "context is null" error is also returned when the
    // activity is already finishing.
    if (!BridgeDefaults.DEFAULT_AUTHORIZER.hasPrivilege(callback)) {
      return BridgeResponse.FACTORY.noPrivilege();
    }
    Activity activity = callback.getActivity();
    if (closeActivity(activity)) {
      return BridgeResponse.FACTORY.success(new JSONObject(), "success");
    } else {
      return BridgeResponse.FACTORY.error("context is null", new JSONObject());
    }
  }

  @BridgeMethod(value = "open", mode = "SYNC", visibility = "protected")
  @NotNull
  public BridgeResponse open(@BridgeCallbackParam BridgeCallback callback,
      @BridgeParam(ALL_PARAMS_KEY) JSONObject params) {
    if (!BridgeDefaults.DEFAULT_AUTHORIZER.hasPrivilege(callback)) {
      return BridgeResponse.FACTORY.noPrivilege();
    }
    // Fails when there is no usable activity, when the activity is finishing, or when opening
    // threw.
    if (!openPage(params, callback.getActivity())) {
      return BridgeResponse.FACTORY.error("open page failed", new JSONObject());
    }
    JSONObject result = new JSONObject();
    try {
      // code 1 is written only after openPage returned true.
      result.put("code", 1);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return BridgeResponse.FACTORY.success(result, "success");
  }

  @BridgeMethod(value = "view.setNavBarVisible", mode = "SYNC", visibility = "protected")
  @NotNull
  public BridgeResponse showNavBar(@BridgeCallbackParam BridgeCallback callback,
      @BridgeParam(ALL_PARAMS_KEY) JSONObject params) {
    if (!BridgeDefaults.DEFAULT_AUTHORIZER.hasPrivilege(callback)) {
      return BridgeResponse.FACTORY.noPrivilege();
    }
    // The result below is code 1 whether or not the nav bar was shown, since showNavBarView
    // returns nothing.
    showNavBarView(callback.getActivity());
    JSONObject result = new JSONObject();
    try {
      result.put("code", 1);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return BridgeResponse.FACTORY.success(result, "success");
  }

  @BridgeMethod(value = "view.setNavBarInvisible", mode = "SYNC", visibility = "protected")
  @NotNull
  public BridgeResponse hideNavBar(@BridgeCallbackParam BridgeCallback callback,
      @BridgeParam(ALL_PARAMS_KEY) JSONObject params) {
    if (!BridgeDefaults.DEFAULT_AUTHORIZER.hasPrivilege(callback)) {
      return BridgeResponse.FACTORY.noPrivilege();
    }
    // As with showNavBar, the outcome of hideNavBarView is not reported.
    hideNavBarView(callback.getActivity());
    JSONObject result = new JSONObject();
    try {
      result.put("code", 1);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return BridgeResponse.FACTORY.success(result, "success");
  }

  @BridgeMethod(value = "view.showEditor", mode = "SYNC", visibility = "protected")
  @NotNull
  public BridgeResponse showEditor(@BridgeCallbackParam BridgeCallback callback,
      @BridgeParam(ALL_PARAMS_KEY) JSONObject params) {
    if (!BridgeDefaults.DEFAULT_AUTHORIZER.hasPrivilege(callback)) {
      return BridgeResponse.FACTORY.noPrivilege();
    }
    // Only the url key of params is read; a missing key opens the editor with an empty string.
    openEditor(callback.getActivity(), params);
    JSONObject result = new JSONObject();
    try {
      result.put("code", 1);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return BridgeResponse.FACTORY.success(result, "success");
  }

  @BridgeMethod(value = "view.enableTitleBar", mode = "SYNC", visibility = "protected")
  @NotNull
  public BridgeResponse enableTitleBar(@BridgeCallbackParam BridgeCallback callback,
      @BridgeParam(ALL_PARAMS_KEY) JSONObject params) {
    if (!BridgeDefaults.DEFAULT_AUTHORIZER.hasPrivilege(callback)) {
      return BridgeResponse.FACTORY.noPrivilege();
    }
    // Reads the enable key; see setTitleBarEnabled for its default.
    setTitleBarEnabled(callback.getActivity(), params);
    JSONObject result = new JSONObject();
    try {
      result.put("code", 1);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return BridgeResponse.FACTORY.success(result, "success");
  }

  @BridgeMethod(value = "view.enableNavBar", mode = "SYNC", visibility = "protected")
  @NotNull
  public BridgeResponse enableNavBar(@BridgeCallbackParam BridgeCallback callback,
      @BridgeParam(ALL_PARAMS_KEY) JSONObject params) {
    if (!BridgeDefaults.DEFAULT_AUTHORIZER.hasPrivilege(callback)) {
      return BridgeResponse.FACTORY.noPrivilege();
    }
    setNavBarEnabled(callback.getActivity(), params);
    JSONObject result = new JSONObject();
    try {
      result.put("code", 1);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return BridgeResponse.FACTORY.success(result, "success");
  }

  @BridgeMethod(value = "view.setOrientation", mode = "SYNC", visibility = "protected")
  @NotNull
  public BridgeResponse setOrientation(@BridgeCallbackParam BridgeCallback callback,
      @BridgeParam(ALL_PARAMS_KEY) JSONObject params) {
    if (!BridgeDefaults.DEFAULT_AUTHORIZER.hasPrivilege(callback)) {
      return BridgeResponse.FACTORY.noPrivilege();
    }
    // The orientation text is passed on unchecked; how it is read is up to
    // BridgeView.setOrientation.
    applyOrientation(callback.getActivity(), params);
    JSONObject result = new JSONObject();
    try {
      result.put("code", 1);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return BridgeResponse.FACTORY.success(result, "success");
  }

  @BridgeMethod(value = "view.openByOutBrowser", mode = "SYNC", visibility = "protected")
  @NotNull
  public BridgeResponse openUrlByOutBrowser(@BridgeCallbackParam BridgeCallback callback,
      @BridgeParam(ALL_PARAMS_KEY) JSONObject params) {
    if (!BridgeDefaults.DEFAULT_AUTHORIZER.hasPrivilege(callback)) {
      return BridgeResponse.FACTORY.noPrivilege();
    }
    // A missing url key passes an empty string to the page.
    openUrl(callback.getActivity(), params);
    JSONObject result = new JSONObject();
    try {
      result.put("code", 1);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return BridgeResponse.FACTORY.success(result, "success");
  }

  private void applyOrientation(Context context, JSONObject params) {
    // Non-Activity contexts, including null, stop here because instanceof is false for null.
    Activity activity = context instanceof Activity ? (Activity) context : null;
    if (activity == null) {
      return;
    }
    BridgeView page = this.pageRef.get();
    // A finishing activity is being torn down, so the page call is skipped.
    if (!activity.isFinishing()) {
      page.setOrientation(params.optString("orientation", ""));
    }
  }

  private void openUrl(Context context, JSONObject params) {
    Activity activity = context instanceof Activity ? (Activity) context : null;
    if (activity == null) {
      return;
    }
    BridgeView page = this.pageRef.get();
    if (!activity.isFinishing()) {
      page.openUrlInBrowser(params.optString("url"));
    }
  }

  private void setTitleBarEnabled(Context context, JSONObject params) {
    Activity activity = context instanceof Activity ? (Activity) context : null;
    if (activity == null) {
      return;
    }
    BridgeView page = this.pageRef.get();
    if (!activity.isFinishing()) {
      // optBoolean defaults to true, so {} or a missing enable key turns the title bar on; only an
      // explicit false turns it off.
      page.setTitleBarEnabled(params.optBoolean("enable", true));
    }
  }

  private void setNavBarEnabled(Context context, JSONObject params) {
    Activity activity = context instanceof Activity ? (Activity) context : null;
    if (activity == null) {
      return;
    }
    BridgeView page = this.pageRef.get();
    if (!activity.isFinishing()) {
      // Same default as the title bar: the nav bar is enabled unless enable is false.
      page.setNavBarEnabled(params.optBoolean("enable", true));
    }
  }

  /**
   * Returns true once a close was attempted, through the page while it is still referenced or by
   * finishing the activity directly once the page has been collected. The boolean from closePage
   * is not consulted. Returns false for a null or already finishing activity.
   */
  private boolean closeActivity(Activity activity) {
    if (activity == null) {
      return false;
    }
    BridgeView page = this.pageRef.get();
    if (!activity.isFinishing()) {
      if (page != null) {
        page.closePage();
      } else {
        activity.finish();
      }
      return true;
    }
    return false;
  }

  private boolean openPage(JSONObject params, Context context) {
    // Any exception from reading params or opening the page is caught and reported as false
    // instead of reaching the bridge.
    try {
      Activity activity = context instanceof Activity ? (Activity) context : null;
      if (activity == null) {
        return false;
      }
      BridgeView page = this.pageRef.get();
      if (!activity.isFinishing()) {
        // Missing url or title keys are passed as empty strings.
        page.openPage(params.optString("url"), params.optString("title"));
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Unlike most helpers it takes no params; the nav bar is simply shown.
   */
  private void showNavBarView(Context context) {
    Activity activity = context instanceof Activity ? (Activity) context : null;
    if (activity == null) {
      return;
    }
    BridgeView page = this.pageRef.get();
    if (!activity.isFinishing()) {
      page.showNavBar();
    }
  }

  private void hideNavBarView(Context context) {
    Activity activity = context instanceof Activity ? (Activity) context : null;
    if (activity == null) {
      return;
    }
    BridgeView page = this.pageRef.get();
    if (!activity.isFinishing()) {
      page.hideNavBar();
    }
  }

  private void openEditor(Context context, JSONObject params) {
    Activity activity = context instanceof Activity ? (Activity) context : null;
    if (activity == null) {
      return;
    }
    BridgeView page = this.pageRef.get();
    if (!activity.isFinishing()) {
      page.openEditor(params.optString("url"));
    }
  }
}
