package app.main;

import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Maps an anchor object to a view and reports its bounds on screen. Subclasses decide which view
 * an anchor means. The defaults report no custom offsets, a zero X offset, no fill and a zero
 * scale factor.
 */
public abstract class ViewRectProvider {

    public Rect getScreenRect(Object anchor) {
        return computeScreenRect(getView(anchor));
    }

    public Rect getVisibleRect(Object anchor) {
        View view = getView(anchor);

        if (view == null) {
            return null;
        }

        // A view that is not attached has no usable position on screen, so this returns null
        // instead of an empty rect.
        if (!ViewCompat.isAttachedToWindow(view)) {
            return null;
        }

        Rect visibleRect = new Rect();
        view.getGlobalVisibleRect(visibleRect);
        return visibleRect;
    }

    @Nullable
    public int[] getCustomOffsets(Object anchor) {
        return null;
    }

    public int getOffsetX(Object anchor) {
        return 0;
    }

    public boolean isFillEnabled(Object anchor) {
        return false;
    }


    public float getScaleFactor(Object anchor) {
        return 0;
    }

    protected abstract View getView(Object anchor);

    /**
     * Gets a view position in device screen coordinates.
     * Position is a rect of the view top, bottom, left, and right bounds.
     * The rect includes scale produced by {@link View#setScaleX(float)} and
     * {@link View#setScaleY(float)}, but not by transformation matrix.
     * If view is not attached to window returns null.
     *
     * @param view the view to get location of
     * @return the view bounds on screen, or null
     */
    private static Rect computeScreenRect(View view) {
        if (view == null) {
            return null;
        }

        if (!ViewCompat.isAttachedToWindow(view)) {
            return null;
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        // Width 100, scaleX 1.5 and left 20 give right 170. The int cast truncates any fraction.
        int right = (int) (left + view.getWidth() * view.getScaleX());
        int bottom = (int) (top + view.getHeight() * view.getScaleY());
        return new Rect(left, top, right, bottom);
    }
}
