/*
 * Contract for turning an image rect, given in view coordinates, into a matrix that maps it onto a
 * target rect.
 */
package app.main;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public interface ImageTransform {

    Matrix createMatrix(RectF imageRectInView, Rect toRectInView);
}
