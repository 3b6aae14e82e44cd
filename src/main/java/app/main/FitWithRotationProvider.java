/*
 * Builds fit-center, center-crop and fit-width placement matrices, unrotated and rotated, for one
 * container size and one image size, and picks the form for each ImageRotation through
 * RotationMatrices.forRotation. The fill matrix depends on size: fit-width when the image already
 * fits inside the container, fit-center when it does not. The rotated fill makes the same test
 * with the container's sides swapped. setup must run before every other method, and updateScale
 * rescales the fit-width pair against the zoom. The minimum and maximum are the smaller and the
 * larger of two candidates, and getBestMatrix steps up through all three by scale.
 */
package app.main;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FitWithRotationProvider implements MatrixProvider {

    protected RectF viewRect;

    protected MatrixSource primaryMatrix;

    protected MatrixSource fitMatrix;
    protected MatrixSource centerMatrix;
    protected MatrixSource scaleMatrix;

    protected MatrixSource baseMatrix;

    protected MatrixSource rotatedPrimaryMatrix;

    protected MatrixSource rotatedFitMatrix;
    protected MatrixSource rotatedCenterMatrix;

    protected MatrixSource rotatedScaleMatrix;
    protected MatrixSource rotatedBaseMatrix;

    @Override
    public void setup(RectF containerRect, RectF imageRect) {

        // Copied, so the pivot that updateScale uses stays fixed even if the caller changes its
        // rect.
        this.viewRect = new RectF(imageRect);

        this.fitMatrix = new FitCenterMatrix(containerRect, imageRect);
        this.centerMatrix = new CenterCropMatrix(containerRect, imageRect);
        this.scaleMatrix = new FitWidthMatrix(containerRect, imageRect);
        // A second FitWidthMatrix instance, so updateScale can rewrite scaleMatrix while this copy
        // stays unscaled.
        this.baseMatrix = new FitWidthMatrix(containerRect, imageRect);

        // The image fits on both axes, for example 300x200 in a 1080x1920 container, so fit-width
        // is chosen. primaryMatrix then is the same object as scaleMatrix, which means updateScale
        // also changes the fill matrix.
        if (imageRect.width() <= containerRect.width() && imageRect.height() <= containerRect.height()) {
            primaryMatrix = scaleMatrix;
        } else {
            primaryMatrix = fitMatrix;
        }

        // Computes rotated image matrices.
        rotatedFitMatrix = RotationMatrices.rotatedFitCenter(containerRect, imageRect);
        rotatedCenterMatrix = RotationMatrices.rotatedCenterCrop(containerRect, imageRect);
        rotatedScaleMatrix = RotationMatrices.rotatedFitWidth(containerRect, imageRect);
        rotatedBaseMatrix = RotationMatrices.rotatedFitWidth(containerRect, imageRect);

        // The container's sides are swapped, because a quarter-turned image shows its height as
        // its width. For example, 1500x800 in a 1080x1920 container fails the test above but
        // passes this one.
        if (imageRect.width() <= containerRect.height() && imageRect.height() <= containerRect.width()) {
            rotatedPrimaryMatrix = rotatedScaleMatrix;
        } else {
            rotatedPrimaryMatrix = rotatedFitMatrix;
        }

    }

    @Override
    public void updateScale(Matrix zoomMatrix) {

        float zoomScale = MatrixUtil.getScale(zoomMatrix);
        // The inverse of the zoom, so a zoom of 2 gives 0.5.
        float scale = 1f / zoomScale;

        // Each call starts from a fresh copy of the base, so zoom 2 followed by zoom 4 leaves the
        // base scaled by 0.25, not compounded.
        Matrix scaledBase = new Matrix(baseMatrix.getMatrix());
        scaledBase.preScale(scale, scale, viewRect.centerX(), viewRect.centerY());

        scaleMatrix.getMatrix().set(scaledBase);

        // Computes scaled and rotated matrices.
        scaledBase = new Matrix(rotatedBaseMatrix.getMatrix());
        // The rotated fit-width form is rescaled by the same factor, around the same image center.
        scaledBase.preScale(scale, scale, viewRect.centerX(), viewRect.centerY());

        rotatedScaleMatrix.getMatrix().set(scaledBase);
    }

    @Override
    @NonNull
    public Matrix getFillMatrix(ImageRotation rotation) {
        // Uses the primary pair chosen by size in setup, not necessarily fit-center.
        return RotationMatrices.forRotation(primaryMatrix.getMatrix(), rotatedPrimaryMatrix.getMatrix(), viewRect, rotation);
    }

    @Override
    public Matrix[] getMatrices(ImageRotation rotation) {
        // Only the fit-center pair, even when the fill uses fit-width.
        return new Matrix[]{
                RotationMatrices.forRotation(fitMatrix.getMatrix(), rotatedFitMatrix.getMatrix(), viewRect, rotation),
        };
    }

    @Override
    @Nullable
    public MotionPath getMotionPath(ImageRotation rotation) {
        // There is no single-rotation motion path, so callers get null here.
        return null;
    }

    @Override
    @Nullable
    public MotionPath[] getMotionPaths() {
        return new MotionPath[] {

                new DefaultMotionPath()

        };
    }

    @Override
    public Matrix getBestMatrix(Matrix zoomMatrix, ImageRotation rotation) {

        Matrix fitRotateMatrix = RotationMatrices.forRotation(fitMatrix.getMatrix(), rotatedFitMatrix.getMatrix(), viewRect, rotation);
        Matrix centerRotateMatrix = RotationMatrices.forRotation(centerMatrix.getMatrix(), rotatedCenterMatrix.getMatrix(), viewRect, rotation);
        Matrix scaleRotateMatrix = RotationMatrices.forRotation(scaleMatrix.getMatrix(), rotatedScaleMatrix.getMatrix(), viewRect, rotation);

        float fitRotateScale = MatrixUtil.getScale(fitRotateMatrix);
        float centerRotateScale = MatrixUtil.getScale(centerRotateMatrix);
        float scaleRotateScale = MatrixUtil.getScale(scaleRotateMatrix);

        List<Pair<Float, Matrix>> list = new ArrayList<>();
        list.add(Pair.create(fitRotateScale, fitRotateMatrix));
        list.add(Pair.create(centerRotateScale, centerRotateMatrix));
        // Unlike the other providers, fit-width is always a candidate, whatever its scale compared
        // with fit.
        list.add(Pair.create(scaleRotateScale, scaleRotateMatrix));

        Collections.sort(list, new Comparator<Pair<Float, Matrix>>() {
            @Override
            public int compare(Pair<Float, Matrix> lhs, Pair<Float, Matrix> rhs) {
                if (lhs.first > rhs.first) {
                    return 1;
                } else if (lhs.first < rhs.first) {
                    return -1;
                }
                return 0;
            }
        });

        float zoomScale = MatrixUtil.getScale(zoomMatrix);

        // Returns the first candidate in ascending order whose scale is above the zoom. For
        // example, with scales 0.8, 1.0 and 1.6 and a zoom of 1.0, the result is the 1.6
        // candidate.
        for (int i = 0; i < list.size(); i++) {
            Pair<Float, Matrix> pair = list.get(i);
            if (FloatUtil.isGreaterThan(pair.first, zoomScale)) {
                return pair.second;
            }
        }

        // When no scale is above the zoom, the method wraps around to the smallest candidate.
        return list.get(0).second;
    }

    @Override
    @NonNull
    public Matrix getMinScaleMatrix(ImageRotation rotation) {
        // The minimum is the smaller of fit-center and the zoom-adjusted fit-width; on a tie,
        // fit-center is returned.
        Matrix fitRotateMatrix = RotationMatrices.forRotation(fitMatrix.getMatrix(), rotatedFitMatrix.getMatrix(), viewRect, rotation);
        Matrix scaleRotateMatrix = RotationMatrices.forRotation(scaleMatrix.getMatrix(), rotatedScaleMatrix.getMatrix(), viewRect, rotation);

        // always return smaller scale of these two matrices
        return MatrixUtil.getScale(fitRotateMatrix) <= MatrixUtil.getScale(scaleRotateMatrix) ? fitRotateMatrix : scaleRotateMatrix;
    }

    @Override
    @NonNull
    public Matrix getMaxScaleMatrix(ImageRotation rotation) {
        // The maximum is the larger of center-crop and fit-width; on a tie, center-crop is
        // returned.
        Matrix centerRotateMatrix = RotationMatrices.forRotation(centerMatrix.getMatrix(), rotatedCenterMatrix.getMatrix(), viewRect, rotation);
        Matrix scaleRotateMatrix = RotationMatrices.forRotation(scaleMatrix.getMatrix(), rotatedScaleMatrix.getMatrix(), viewRect, rotation);

        // always return bigger scale of these two matrices
        return MatrixUtil.getScale(centerRotateMatrix) >= MatrixUtil.getScale(scaleRotateMatrix) ? centerRotateMatrix : scaleRotateMatrix;
    }
}
