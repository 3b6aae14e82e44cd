/*
 * Sets the contract for turning a container size and an image size into placement matrices for
 * each ImageRotation. setup comes first, updateScale refreshes the zoom-dependent matrices, and
 * the getters supply the fill, minimum, maximum, next-zoom and motion-path data.
 */
package app.main;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface MatrixProvider {

    void setup(RectF containerRect, RectF imageRect);

    void updateScale(Matrix zoomMatrix);

    @NonNull
    Matrix getFillMatrix(ImageRotation rotation);

    @Nullable
    Matrix getBestMatrix(Matrix zoomMatrix, ImageRotation rotation);

    @NonNull
    Matrix getMinScaleMatrix(ImageRotation rotation);

    @NonNull
    Matrix getMaxScaleMatrix(ImageRotation rotation);

    @Nullable
    Matrix[] getMatrices(ImageRotation rotation);

    @Nullable
    MotionPath getMotionPath(ImageRotation rotation);

    @Nullable
    MotionPath[] getMotionPaths();
}
