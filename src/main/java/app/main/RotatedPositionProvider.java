/*
 * Gives a separate fill matrix for each of four rotations. Normal uses PositionMatrix. A quarter
 * turn turns the image, moves it back to the origin and center-crops its swapped size into the
 * container. A half turn turns a PositionMatrix and moves it back to the origin. All other queries
 * use fit-center, center-crop and fit-width pairs through RotationMatrices.forRotation, the same
 * way as the fit-center provider. setup must run first, and updateScale rescales only the
 * fit-width pair against the zoom.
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

public class RotatedPositionProvider implements MatrixProvider {

    protected RectF viewRect;

    protected MatrixSource primaryMatrix;

    protected MatrixSource centerMatrix;
    protected MatrixSource scaleMatrix;

    protected MatrixSource baseMatrix;

    protected MatrixSource rotatedFitMatrix;
    protected MatrixSource rotatedCenterMatrix;

    protected MatrixSource rotatedScaleMatrix;
    protected MatrixSource rotatedBaseMatrix;

    private static MatrixSource createRotate90Matrix(RectF containerRect, RectF imageRect) {
        // A 90-degree turn about the origin sends the image into negative x. The rect is mapped
        // through the turn to find its new bounds, and the translate moves their top-left back to
        // the origin. For example, a 400x300 image maps to x from -300 to 0 and y from 0 to 400,
        // so the shift is +300 in x.
        final Matrix m = new Matrix();
        m.postRotate(90);
        RectF r = new RectF(imageRect);
        m.mapRect(r);
        m.postTranslate(-r.left, -r.top);

        // The turned image measures height by width, for example 300x400, and it is center-cropped
        // into the container at that size. postConcat applies the crop after the turn and the
        // shift.
        RectF finalSize = new RectF(0, 0, imageRect.height(), imageRect.width());
        MatrixSource centerCrop = new CenterCropMatrix(containerRect, finalSize);
        m.postConcat(centerCrop.getMatrix());

        // Wraps the finished matrix; getMatrix hands out this same instance on every call.
        return new MatrixSource() {
            @NonNull
            @Override
            public Matrix getMatrix() {
                return m;
            }
        };
    }

    /**
     * Unlike the quarter turns, this keeps the image's own width and height and sizes it with
     * PositionMatrix instead of center-crop.
     */
    private static MatrixSource createRotate180Matrix(RectF containerRect, RectF imageRect) {
        // The turn is applied after PositionMatrix, and the shift below moves the mapped top-left
        // to the origin, which cancels any translation PositionMatrix set.
        MatrixSource positionMatrix = new PositionMatrix(containerRect, imageRect);
        positionMatrix.getMatrix().postRotate(180);
        RectF r = new RectF(imageRect);
        // mapRect(r, r) writes the bounds after positioning and turning back into r. With no scale
        // or shift from the position, a half turn makes 0..w and 0..h into -w..0 and -h..0, and
        // the translate adds w and h back.
        positionMatrix.getMatrix().mapRect(r, r);
        positionMatrix.getMatrix().postTranslate(-r.left, -r.top);

        return positionMatrix;
    }

    /**
     * Mirrors the 90-degree case, except that the turn sends the image into negative y. For
     * example, a 400x300 image maps to x from 0 to 300 and y from -400 to 0, so the shift is +400
     * in y.
     */
    private static MatrixSource createRotate270Matrix(RectF containerRect, RectF imageRect) {
        final Matrix m = new Matrix();
        m.postRotate(270);
        RectF r = new RectF(imageRect);
        m.mapRect(r);
        m.postTranslate(-r.left, -r.top);

        RectF finalSize = new RectF(0, 0, imageRect.height(), imageRect.width());
        MatrixSource centerCrop = new CenterCropMatrix(containerRect, finalSize);
        m.postConcat(centerCrop.getMatrix());

        return new MatrixSource() {
            @NonNull
            @Override
            public Matrix getMatrix() {
                return m;
            }
        };
    }

    /**
     * These fill matrices are built once in setup, and updateScale never rescales them.
     */
    protected MatrixSource rotate90Matrix;
    protected MatrixSource rotate180Matrix;
    protected MatrixSource rotate270Matrix;
    protected MatrixSource rotateNormalMatrix;

    @Override
    public void setup(RectF containerRect, RectF imageRect) {

        this.primaryMatrix = new FitCenterMatrix(containerRect, imageRect);
        // The normal fill is PositionMatrix, while fit-center in primaryMatrix still drives the
        // minimum, the motion path and the best-matrix candidates.
        this.rotateNormalMatrix = new PositionMatrix(containerRect, imageRect);
        this.centerMatrix = new CenterCropMatrix(containerRect, imageRect);
        this.scaleMatrix = new FitWidthMatrix(containerRect, imageRect);
        this.baseMatrix = new FitWidthMatrix(containerRect, imageRect);
        this.viewRect = new RectF(imageRect);

        // Each helper builds new matrices, so calling setup again replaces the turns instead of
        // stacking them.
        this.rotate90Matrix = createRotate90Matrix(containerRect, imageRect);
        this.rotate180Matrix = createRotate180Matrix(containerRect, imageRect);
        this.rotate270Matrix = createRotate270Matrix(containerRect, imageRect);

        // Computes rotated image matrices.
        rotatedFitMatrix = RotationMatrices.rotatedFitCenter(containerRect, imageRect);
        rotatedCenterMatrix = RotationMatrices.rotatedCenterCrop(containerRect, imageRect);
        rotatedScaleMatrix = RotationMatrices.rotatedFitWidth(containerRect, imageRect);
        // The rotated base is a second instance, so rewriting rotatedScaleMatrix leaves it
        // unscaled.
        rotatedBaseMatrix = RotationMatrices.rotatedFitWidth(containerRect, imageRect);

    }

    @Override
    public void updateScale(Matrix zoomMatrix) {

        float zoomScale = MatrixUtil.getScale(zoomMatrix);
        // The inverse of the zoom, so a zoom of 2 gives 0.5.
        float scale = 1f / zoomScale;

        // Each call starts from a fresh copy of the base, so successive zooms replace each other
        // instead of multiplying together.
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
        // Picks one of the four prebuilt fills without calling forRotation; the default branch
        // throws only for a value other than these four.
        switch (rotation) {
            case ROTATE_NORMAL:
                return rotateNormalMatrix.getMatrix();
            case ROTATE_90:
                return rotate90Matrix.getMatrix();
            case ROTATE_180:
                return rotate180Matrix.getMatrix();
            case ROTATE_270:
                return rotate270Matrix.getMatrix();
            default:
                throw new IllegalArgumentException("unknown imageRotateDegrees");
        }
    }

    @Override
    public Matrix[] getMatrices(ImageRotation rotation) {
        // There are no candidates, and the result is an empty array rather than null.
        return new Matrix[0];
    }

    @Override
    public MotionPath getMotionPath(ImageRotation rotation) {
        // The path uses the fit-center form, not the per-rotation fill returned above.
        return new MatrixMotionPath(RotationMatrices.forRotation(primaryMatrix.getMatrix(), rotatedFitMatrix.getMatrix(), viewRect, rotation));
    }

    @Override
    public MotionPath[] getMotionPaths() {
        return new MotionPath[]{

                new DefaultMotionPath(),

        };
    }

    @Override
    public Matrix getBestMatrix(Matrix zoomMatrix, ImageRotation rotation) {
        // The candidates start from fit-center, not from the position-based fills.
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

        // Sorts by ascending scale, and equal scales keep the order in which they were added.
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

        // For example, with fit at 1.0, center-crop at 1.5 and a zoom of 1.2, center-crop is
        // returned.
        for (int i = 0; i < list.size(); i++) {
            Pair<Float, Matrix> pair = list.get(i);
            if (FloatUtil.isGreaterThan(pair.first, zoomScale)) {
                return pair.second;
            }
        }

        // When the zoom is at or above every candidate, the method wraps around to the smallest.
        return list.get(0).second;
    }

    @Override
    @NonNull
    public Matrix getMinScaleMatrix(ImageRotation rotation) {
        // The minimum is fit-center for the rotation, which can differ from this provider's fill
        // matrix.
        return RotationMatrices.forRotation(primaryMatrix.getMatrix(), rotatedFitMatrix.getMatrix(), viewRect, rotation);
    }

    @Override
    @NonNull
    public Matrix getMaxScaleMatrix(ImageRotation rotation) {
        // The larger of center-crop and the zoom-adjusted fit-width wins; on a tie, center-crop is
        // returned.
        Matrix centerRotateMatrix = RotationMatrices.forRotation(centerMatrix.getMatrix(), rotatedCenterMatrix.getMatrix(), viewRect, rotation);
        Matrix scaleRotateMatrix = RotationMatrices.forRotation(scaleMatrix.getMatrix(), rotatedScaleMatrix.getMatrix(), viewRect, rotation);

        // always return bigger scale of these two matrices
        return MatrixUtil.getScale(centerRotateMatrix) >= MatrixUtil.getScale(scaleRotateMatrix) ? centerRotateMatrix : scaleRotateMatrix;
    }
}
