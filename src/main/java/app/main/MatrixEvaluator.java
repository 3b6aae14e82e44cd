/*
 * Animator evaluator that blends two matrices value by value.
 */
package app.main;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

/**
 * Interpolates the nine matrix values linearly.
 */
public class MatrixEvaluator implements TypeEvaluator<Matrix> {
    /**
     * Scratch arrays reused by each call, and start is overwritten with the result, so one
     * instance must not evaluate on two threads at once.
     */
    private final float[] start = new float[9];
    private final float[] end = new float[9];

    @Override
    public Matrix evaluate(float fraction, Matrix startValue, Matrix endValue) {
        startValue.getValues(start);
        endValue.getValues(end);
        for (int i = 0; i < 9; i++) {
            // At fraction 0.25, a start value of 2 and an end value of 6 give 3.
            start[i] += fraction * (end[i] - start[i]);
        }
        Matrix result = new Matrix();
        result.setValues(start);
        return result;
    }
}
