package app.main;

import android.graphics.Matrix;
import android.graphics.RectF;

public final class FitStrategies {

    private FitStrategies() {
    }

    /**
     * Starts from the matrix that draws the new display rect centred inside the old one, so the
     * image grows or shrinks from where it was shown.
     */
    public static final MatrixCalculator DEFAULT = new MatrixCalculator() {
        @Override
        public Matrix calculateMatrix(RectF from, RectF to, Matrix current) {
            Matrix toOld = new Matrix();
            toOld.setRectToRect(to, from, Matrix.ScaleToFit.CENTER);
            Matrix start = new Matrix(current);
            // Applied after current: the image takes its new place first, then is mapped back into
            // the old rect.
            start.postConcat(toOld);
            return start;
        }
    };
}
