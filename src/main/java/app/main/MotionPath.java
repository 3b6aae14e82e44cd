package app.main;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * A resting layout of the image and how a pull or scale away from it fades and dismisses.
 * Pulling a sixth of the view height, or scaling below 0.8 of the resting scale, dismisses;
 * scale may go down to half the resting scale meanwhile.
 */
public abstract class MotionPath {
    private static final float DISMISS_PULL = 1f / 6;
    private static final float DISMISS_SCALE = 0.8f;
    private static final float MIN_SCALE = 0.5f;

    /** The resting matrix. */
    public Matrix matrix;

    public abstract boolean matches(Matrix current);

    public boolean shouldDismiss(PullDownToDismissStyle style, float scale, RectF display, RectF view,
                                 int accumulatedDy) {
        // A pull counts only when a pull style is set; the scale test always applies.
        if (style != PullDownToDismissStyle.None && accumulatedDy > view.height() * DISMISS_PULL) {
            return true;
        }
        return scale < restScale() * DISMISS_SCALE;
    }

    public float computeAlpha(float scale, float minScale, RectF display, RectF view, float dy) {
        // E.g. view height 1000 and dy 250 give 0.75; whichever of pull and scale fades more wins.
        float byPull = 1 - Math.abs(dy) / view.height();
        float rest = restScale();
        float byScale = rest > minScale ? (scale - minScale) / (rest - minScale) : 1;
        return Math.max(0, Math.min(1, Math.min(byPull, byScale)));
    }

    /** The scale while pulling in TransitionAndScale mode: down to half at a full view height. */
    public float computeScale(float scale, float minScale, RectF display, RectF view, float dy) {
        float pulled = Math.max(0, Math.min(1, dy / view.height()));
        // E.g. rest 1 and dy 500 of 1000 give 0.75, never below minScale.
        return Math.max(minScale, restScale() * (1 - (1 - MIN_SCALE) * pulled));
    }

    public float getMinScale(RectF baseRect, RectF view) {
        // -1 when there is no resting matrix.
        return matrix == null ? -1 : restScale() * MIN_SCALE;
    }

    private float restScale() {
        return matrix == null ? 1 : MatrixUtil.getScale(matrix);
    }
}
