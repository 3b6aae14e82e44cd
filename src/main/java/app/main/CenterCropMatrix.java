/*
 * Builds one fixed matrix that scales an image rect evenly about its own center until it covers
 * the view rect, then moves that center onto the view's center.
 */
package app.main;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;

public class CenterCropMatrix implements MatrixSource {
    private final Matrix mMatrix;

    public CenterCropMatrix(RectF view, RectF image) {
        // Translate to matched center
        final float dx = view.centerX() - image.centerX();
        final float dy = view.centerY() - image.centerY();

        mMatrix = new Matrix();

        // Taking the larger ratio makes the image cover the view. A 100x100 view with a 200x100
        // image gives 0.5 and 1, so the scale is 1 and the sides are cropped.
        final float scale = Math.max(view.width() / image.width(), view.height() / image.height());
        mMatrix.setScale(scale, scale, image.centerX(), image.centerY());
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    @NonNull
    public Matrix getMatrix() {
        return mMatrix;
    }

}
