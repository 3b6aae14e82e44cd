/*
 * Motion path resting at one given matrix; it matches a current matrix equal to it within
 * FloatUtil's tolerance.
 */
package app.main;

import android.graphics.Matrix;

/**
 * Rests at a fixed matrix.
 */
public class MatrixMotionPath extends MotionPath {

    public MatrixMotionPath(Matrix matrix) {
        this.matrix = matrix;
    }

    @Override
    public boolean matches(Matrix current) {
        return MatrixUtil.matrixEquals(matrix, current);
    }
}
