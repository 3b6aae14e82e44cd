package app.main;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.Nullable;

/**
 * Gives the matrix an aspect-ratio switch animates from. Null or current means no animation.
 */
public interface MatrixCalculator {

    @Nullable
    Matrix calculateMatrix(RectF from, RectF to, Matrix current);
}
