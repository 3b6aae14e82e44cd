/*
 * Scales an image evenly so its width matches the view width, with the scale taken about the
 * origin. The result is then moved vertically so the scaled image's bottom edge sits on the view's
 * bottom. There is no horizontal shift.
 */
package app.main;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;

public class FitBottomMatrix implements MatrixSource {
    private final Matrix mMatrix;

    public FitBottomMatrix(RectF view, RectF image) {
        mMatrix = new Matrix();
        mMatrix.setScale(view.width() / image.width(), view.width() / image.width(), 0, 0);
        RectF scaleImage = new RectF();
        // The image is mapped through the scale first, so the translation uses the scaled bottom,
        // not the original one.
        mMatrix.mapRect(scaleImage, image);
        mMatrix.postTranslate(0, view.bottom-scaleImage.bottom);
    }

    @Override
    @NonNull
    public Matrix getMatrix() {
        return mMatrix;
    }

}
