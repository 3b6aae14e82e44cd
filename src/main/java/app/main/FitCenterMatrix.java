/*
 * Builds a fixed matrix that scales an image rect evenly about its center so it fits inside the
 * view rect, then moves the centers together.
 */
package app.main;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;

public class FitCenterMatrix implements MatrixSource {
    private final Matrix mMatrix;

    public FitCenterMatrix(RectF view, RectF image) {
        // The smaller ratio keeps the whole image visible. A 100x100 view with a 200x100 image
        // gives 0.5 and 1, so the scale is 0.5.
        final float scale = Math.min(view.width() / image.width(), view.height() / image.height());

        // Translate to matched center
        final float dx = view.centerX() - image.centerX();
        final float dy = view.centerY() - image.centerY();

        mMatrix = new Matrix();
        mMatrix.setScale(scale, scale, image.centerX(), image.centerY());
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    @NonNull
    public Matrix getMatrix() {
        return mMatrix;
    }

}
