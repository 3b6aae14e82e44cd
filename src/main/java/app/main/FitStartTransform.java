package app.main;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class FitStartTransform implements ImageTransform {

    public final static FitStartTransform INSTANCE = new FitStartTransform();

    @Override
    public Matrix createMatrix(RectF imageRectInView, Rect toRectInView) {
        Matrix matrix = new Matrix();
        // The scale comes from the widths alone, so the height follows the image's aspect ratio.
        // The scale is taken about the image's top-left corner, which then moves to the target's.
        float scale = toRectInView.width() / imageRectInView.width();
        matrix.setScale(scale, scale, imageRectInView.left, imageRectInView.top);
        matrix.postTranslate(toRectInView.left- imageRectInView.left, toRectInView.top- imageRectInView.top);

        return matrix;
    }
}
