package app.main;

import android.graphics.Matrix;

/**
 * Rests wherever the gesture started: it matches any matrix and keeps a copy of it.
 */
public class DefaultMotionPath extends MotionPath {

    @Override
    public boolean matches(Matrix current) {
        // Copied, so later changes to current do not move the stored rest position.
        this.matrix = new Matrix(current);
        return true;
    }
}
