package app.main;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells keyboard up from down by the visible height of the decor view: the tallest height seen in
 * the current orientation is the keyboard-free one, and a loss of more than a quarter of it means
 * the keyboard is up. A turn of the screen starts the measure again.
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
  private final Rect frame = new Rect();
  private View root;
  private KeyboardListener listener;
  private Integer orientation;
  private int fullHeight;
  private boolean keyboardUp;

  public void register(View root, Integer orientation, KeyboardListener listener) {
    if (root == null || listener == null) {
      return;
    }
    this.root = root;
    this.orientation = orientation;
    this.listener = listener;
    root.getViewTreeObserver().addOnGlobalLayoutListener(this);
  }

  public void onOrientationChanged(int orientation) {
    // An orientation unknown at register counts as changed, so the first report resets the
    // measure.
    if (this.orientation == null || this.orientation != orientation) {
      this.orientation = orientation;
      fullHeight = 0;
    }
  }

  public void release() {
    if (root != null) {
      root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
    root = null;
    listener = null;
  }

  @Override
  public void onGlobalLayout() {
    if (root == null || listener == null) {
      return;
    }
    root.getWindowVisibleDisplayFrame(frame);
    int height = frame.height();
    // Only grows until an orientation change zeroes it.
    fullHeight = Math.max(fullHeight, height);
    // E.g. tallest 2000 and now 1400: the loss of 600 exceeds 500, so the keyboard is up.
    boolean up = fullHeight - height > fullHeight / 4;
    // The listener hears only changes; keyboardUp starts false, so no initial down is sent.
    if (up != keyboardUp) {
      keyboardUp = up;
      if (up) {
        listener.onKeyboardUp();
      } else {
        listener.onKeyboardDown();
      }
    }
  }
}
