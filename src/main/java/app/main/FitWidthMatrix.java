/*
 * Builds a fixed matrix that scales an image evenly about the origin so its width equals the view
 * width. Its height follows the aspect ratio, and no translation is applied.
 */
package app.main;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;

public class FitWidthMatrix implements MatrixSource {
    private final Matrix mMatrix;

    public FitWidthMatrix(RectF view, RectF image) {
        mMatrix = new Matrix();
        mMatrix.setScale(view.width() / image.width(), view.width() / image.width(), 0, 0);
    }

    @Override
    @NonNull
    public Matrix getMatrix() {
        return mMatrix;
    }

}
