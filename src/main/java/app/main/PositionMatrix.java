package app.main;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;

/**
 * Covers the container (centre-crop scale), centred horizontally and starting at the image top,
 * so a long image opens at its beginning.
 */
public class PositionMatrix implements MatrixSource {
    private final Matrix mMatrix = new Matrix();

    public PositionMatrix(RectF container, RectF image) {
        // The larger ratio makes both sides cover the container. For example, a 1080x1920
        // container and a 1000x4000 image give max(1.08, 0.48) = 1.08.
        final float scale = Math.max(container.width() / image.width(), container.height() / image.height());
        mMatrix.setTranslate(-image.left, -image.top);
        mMatrix.postScale(scale, scale);
        // Only the horizontal position is centred. The top edge meets container.top and any extra
        // height runs below.
        mMatrix.postTranslate(container.left + (container.width() - image.width() * scale) / 2, container.top);
    }

    @Override
    @NonNull
    public Matrix getMatrix() {
        return mMatrix;
    }
}
