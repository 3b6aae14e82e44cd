/*
 * Builds placement matrices for one container size and one image size: fit-center, center-crop and
 * fit-width, each in an unrotated form and a rotated form. Queries pick the form for an
 * ImageRotation by passing both forms to RotationMatrices.forRotation. setup must run first,
 * because every other method reads the fields it fills. updateScale then rescales the fit-width
 * pair against the current zoom. getBestMatrix orders the candidates by scale and returns the next
 * one above the current zoom.
 */
package app.main;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * primaryMatrix, the fill and minimum matrix, holds fit-center; centerMatrix holds center-crop.
 */
public class FillProvider implements MatrixProvider {

    /**
     * A copy of the image rect, whose center is the pivot for the rescaling in updateScale.
     */
    protected RectF viewRect;

    protected MatrixSource primaryMatrix;

    protected MatrixSource centerMatrix;
    /**
     * updateScale overwrites scaleMatrix, while baseMatrix keeps the unscaled fit-width result
     * that each rescale starts from.
     */
    protected MatrixSource scaleMatrix;

    protected MatrixSource baseMatrix;

    /**
     * Rotated counterparts from RotationMatrices; each query passes one of these with its
     * unrotated partner to forRotation.
     */
    protected MatrixSource rotatedFitMatrix;
    protected MatrixSource rotatedCenterMatrix;

    protected MatrixSource rotatedScaleMatrix;
    protected MatrixSource rotatedBaseMatrix;

    @Override
    public void setup(RectF containerRect, RectF imageRect) {
        // Copied, so a later change to the caller's rect does not move the scaling pivot.
        this.viewRect = new RectF(imageRect);
        this.primaryMatrix = new FitCenterMatrix(containerRect, imageRect);
        this.centerMatrix = new CenterCropMatrix(containerRect, imageRect);
        this.scaleMatrix = new FitWidthMatrix(containerRect, imageRect);
        // A separate FitWidthMatrix instance, so rewriting scaleMatrix never alters the base.
        this.baseMatrix = new FitWidthMatrix(containerRect, imageRect);

        // Computes rotated image matrices.
        rotatedFitMatrix = RotationMatrices.rotatedFitCenter(containerRect, imageRect);
        rotatedCenterMatrix = RotationMatrices.rotatedCenterCrop(containerRect, imageRect);
        rotatedScaleMatrix = RotationMatrices.rotatedFitWidth(containerRect, imageRect);
        // As above, a separate instance keeps the rotated base apart from the rotated matrix that
        // gets rewritten.
        rotatedBaseMatrix = RotationMatrices.rotatedFitWidth(containerRect, imageRect);

    }

    @Override
    public void updateScale(Matrix zoomMatrix) {

        float zoomScale = MatrixUtil.getScale(zoomMatrix);
        // The scale is the inverse of the zoom, so a zoom of 2 gives 0.5.
        float scale = 1f / zoomScale;

        // Each call starts from a fresh copy of the base, so calls do not compound: a zoom of 2
        // followed by a zoom of 4 leaves the base scaled by 0.25, not by 0.125.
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
        // The fill is the fit-center form for the given rotation.
        return RotationMatrices.forRotation(primaryMatrix.getMatrix(), rotatedFitMatrix.getMatrix(), viewRect, rotation);
    }

    @Override
    public Matrix[] getMatrices(ImageRotation rotation) {
        // The only candidate is the fit-center form for the rotation.
        return new Matrix[]{
                RotationMatrices.forRotation(primaryMatrix.getMatrix(), rotatedFitMatrix.getMatrix(), viewRect, rotation),
        };
    }

    @Override
    public MotionPath getMotionPath(ImageRotation rotation) {
        // Wraps the same fit-center form in a MatrixMotionPath.
        return new MatrixMotionPath(RotationMatrices.forRotation(primaryMatrix.getMatrix(), rotatedFitMatrix.getMatrix(), viewRect, rotation));
    }

    @Override
    public MotionPath[] getMotionPaths() {
        // Returns a new one-element array holding a DefaultMotionPath on every call.
        return new MotionPath[] {

                new DefaultMotionPath()

        };
    }

    @Override
    public Matrix getBestMatrix(Matrix zoomMatrix, ImageRotation rotation) {
        // Builds the candidates for this rotation and records the scale of each.
        Matrix fillRotateMatrix = RotationMatrices.forRotation(primaryMatrix.getMatrix(), rotatedFitMatrix.getMatrix(), viewRect, rotation);
        Matrix centerRotateMatrix = RotationMatrices.forRotation(centerMatrix.getMatrix(), rotatedCenterMatrix.getMatrix(), viewRect, rotation);
        Matrix scaleRotateMatrix = RotationMatrices.forRotation(scaleMatrix.getMatrix(), rotatedScaleMatrix.getMatrix(), viewRect, rotation);

        float fillRotateScale = MatrixUtil.getScale(fillRotateMatrix);
        float centerRotateScale = MatrixUtil.getScale(centerRotateMatrix);
        float scaleRotateScale = MatrixUtil.getScale(scaleRotateMatrix);

        List<Pair<Float, Matrix>> list = new ArrayList<>();
        list.add(Pair.create(fillRotateScale, fillRotateMatrix));
        list.add(Pair.create(centerRotateScale, centerRotateMatrix));

        // only accept scale matrix if it provides "scale up" greater than fill one
        if (scaleRotateScale > fillRotateScale) {
            list.add(Pair.create(scaleRotateScale, scaleRotateMatrix));
        }

        // Sorts by ascending scale; Collections.sort is stable, so equal scales keep the order in
        // which they were added.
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

        // Returns the smallest candidate whose scale FloatUtil.isGreaterThan judges above the
        // zoom. For example, with fit at 1.0, center-crop at 1.5 and a zoom of 1.0, the result is
        // center-crop.
        for (int i = 0; i < list.size(); i++) {
            Pair<Float, Matrix> pair = list.get(i);
            if (FloatUtil.isGreaterThan(pair.first, zoomScale)) {
                return pair.second;
            }
        }

        // When the zoom is at or above every candidate, such as 1.5 in the example above, the
        // method wraps around to the smallest scale.
        return list.get(0).second;
    }

    @NonNull
    @Override
    public Matrix getMinScaleMatrix(ImageRotation rotation) {
        // The minimum is the fit-center form for the rotation, the same matrix as the fill.
        return RotationMatrices.forRotation(primaryMatrix.getMatrix(), rotatedFitMatrix.getMatrix(), viewRect, rotation);
    }

    @NonNull
    @Override
    public Matrix getMaxScaleMatrix(ImageRotation rotation) {
        // The larger of center-crop and the zoom-adjusted fit-width wins; on a tie, center-crop is
        // returned.
        Matrix centerRotateMatrix = RotationMatrices.forRotation(centerMatrix.getMatrix(), rotatedCenterMatrix.getMatrix(), viewRect, rotation);
        Matrix scaleRotateMatrix = RotationMatrices.forRotation(scaleMatrix.getMatrix(), rotatedScaleMatrix.getMatrix(), viewRect, rotation);

        // always return bigger scale of these two matrices
        return MatrixUtil.getScale(centerRotateMatrix) >= MatrixUtil.getScale(scaleRotateMatrix) ? centerRotateMatrix : scaleRotateMatrix;
    }
}
