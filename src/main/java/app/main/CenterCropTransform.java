package app.main;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class CenterCropTransform implements ImageTransform {

    public final static CenterCropTransform INSTANCE = new CenterCropTransform();

    @Override
    public Matrix createMatrix(RectF imageRectInView, Rect toRectInView) {
        Matrix matrix = new Matrix();
        // The scale is 1 / min of the image-to-target ratios, so the image covers the target. A
        // 200x100 image with a 100x100 target gives ratios 2 and 1, so the scale is 1. Centers
        // then coincide.
        float scaleDownPercent = Math.min(imageRectInView.width() / toRectInView.width(), imageRectInView.height() / toRectInView.height());
        float scaleUpPercent   = 1f / scaleDownPercent;
        matrix.setScale(scaleUpPercent, scaleUpPercent, imageRectInView.centerX(), imageRectInView.centerY());
        matrix.postTranslate(toRectInView.centerX() - imageRectInView.centerX(), toRectInView.centerY() - imageRectInView.centerY());

        return matrix;
    }
}
