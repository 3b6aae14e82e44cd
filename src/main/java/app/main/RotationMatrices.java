package app.main;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;

/**
 * Matrices for the image turned a quarter about its centre, and the pick between a normal and a
 * rotated matrix for an ImageRotation.
 */
public final class RotationMatrices {

    private RotationMatrices() {
    }

    public static MatrixSource rotatedFitCenter(RectF container, RectF image) {
        return rotated(new FitCenterMatrix(container, turnedSize(image)), image);
    }

    public static MatrixSource rotatedCenterCrop(RectF container, RectF image) {
        return rotated(new CenterCropMatrix(container, turnedSize(image)), image);
    }

    public static MatrixSource rotatedFitWidth(RectF container, RectF image) {
        return rotated(new FitWidthMatrix(container, turnedSize(image)), image);
    }

    /**
     * A new matrix each call: the normal one, or it turned 180° about the image centre, or the
     * quarter turn about that centre followed by the rotated matrix.
     */
    @NonNull
    public static Matrix forRotation(Matrix normal, Matrix rotated, RectF imageRect, ImageRotation rotation) {
        // Any value not listed below uses the normal matrix unchanged.
        Matrix m = new Matrix();
        switch (rotation) {
            case ROTATE_180:
                m.set(normal);
                // preRotate turns the image before normal places it, so the turn is about the
                // image's own centre.
                m.preRotate(180, imageRect.centerX(), imageRect.centerY());
                break;
            case ROTATE_90:
            case ROTATE_270:
                // The turn about the image centre comes first, then the rotated matrix maps the
                // turned image. postConcat keeps that order.
                m.setRotate(rotation == ImageRotation.ROTATE_90 ? 90 : 270, imageRect.centerX(), imageRect.centerY());
                m.postConcat(rotated);
                break;
            default:
                m.set(normal);
                break;
        }
        return m;
    }

    private static RectF turnedSize(RectF image) {
        // Width and height are swapped: a 400x300 image gives the rect 0,0,300,400.
        return new RectF(0, 0, image.height(), image.width());
    }

    /**
     * The source was built for the turned rect at the origin; the turned image keeps the image
     * centre, so its rect is moved there first.
     */
    private static MatrixSource rotated(MatrixSource source, RectF image) {
        // Example: image 0,0,400,300 turned 90° about (200,150) spans x 50..350 and y -50..350.
        // The translation (150-200, 200-150) = (-50, 50) moves it to 0..300 by 0..400. This
        // changes the source's own matrix.
        source.getMatrix().preTranslate(image.height() / 2 - image.centerX(), image.width() / 2 - image.centerY());
        return source;
    }
}
