/*
 * A single shared instance starts the web screen with the given extras and tracks the live web
 * screens. Each screen adds itself on create and removes itself on destroy. Closing scans from the
 * newest entry and finishes the first screen that is still alive and not already finishing.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.ttgame.module.webview.ByteWebActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens web page screens and keeps the open ones, the newest last, so the current one can be closed.
 */
public class WebManager {
  private static final WebManager INSTANCE = new WebManager();

  /**
   * Weak references let a screen that is never removed still be collected; cleared entries are
   * dropped on the next destroy.
   */
  private final List<WeakReference<Activity>> screens = new ArrayList<>();

  public static WebManager getInstance() {
    return INSTANCE;
  }

  public void open(Context context, Bundle extras) {
    Intent intent = new Intent(context, ByteWebActivity.class);
    intent.putExtras(extras);
    // Starting an activity from a non-activity context, such as the application, needs the new
    // task flag.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  public void onScreenCreated(Activity activity) {
    screens.add(new WeakReference<>(activity));
  }

  public void onScreenDestroyed(Activity activity) {
    // Walking backward keeps the unvisited lower indices valid after a removal. Every match is
    // removed, so a screen added twice disappears entirely.
    for (int i = screens.size() - 1; i >= 0; i--) {
      Activity screen = screens.get(i).get();
      if (screen == null || screen == activity) {
        screens.remove(i);
      }
    }
  }

  /** Closes the current web page screen. */
  public void onBackPressed() {
    for (int i = screens.size() - 1; i >= 0; i--) {
      Activity screen = screens.get(i).get();
      if (screen != null && !screen.isFinishing()) {
        closeActivity(screen);
        return;
      }
    }
  }

  public void closeActivity(Activity activity) {
    // Skips a null or already-finishing activity, so finish is never repeated.
    if (activity != null && !activity.isFinishing()) {
      activity.finish();
    }
  }
}
