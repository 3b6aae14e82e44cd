package app.main;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Status bar, display cutout and full screen helpers for the web page screen.
 */
public class ScreenUtil {

  /** True when the screen has a display cutout; known only for an attached activity window. */
  public static boolean isConcaveScreen(Context context) {
    // Before API 28 there is no DisplayCutout API, so the result is false.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
      return false;
    }
    Window window = ((Activity) context).getWindow();
    // Root insets are null until the decor view is attached, which also gives false.
    WindowInsets insets = window == null ? null : window.getDecorView().getRootWindowInsets();
    return insets != null && insets.getDisplayCutout() != null;
  }

  /** The system status bar height in px, 0 when unknown. */
  public static float getStatusBarHeight(Context context) {
    if (context == null) {
      return 0;
    }
    // Looked up by name in the framework resources; id 0 means the dimen does not exist.
    int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
  }

  /**
   * The room to leave above the title: the status bar height when the window draws behind a
   * translucent status bar, else 0.
   */
  public static float getStatusBarStubHeight(Activity activity) {
    if (activity == null || activity.getWindow() == null) {
      return 0;
    }
    int flags = activity.getWindow().getAttributes().flags;
    // Without the translucent flag the content already starts below the status bar, so no room is
    // needed.
    if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
      return 0;
    }
    return getStatusBarHeight(activity);
  }

  /** Hides the status and navigation bars; a swipe shows them for a while. */
  public static void applyFullScreen(Window window) {
    if (window == null) {
      return;
    }
    // LAYOUT_STABLE keeps the layout from shifting when the bars show or hide.
    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
  }
}
