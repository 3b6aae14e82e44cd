package app.main;

import android.graphics.Matrix;
import android.support.annotation.NonNull;

/**
 * Holds a matrix. getMatrix returns the live instance, which providers change in place.
 */
public interface MatrixSource {

    @NonNull
    Matrix getMatrix();
}
