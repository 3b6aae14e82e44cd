package app.main;

import android.graphics.Matrix;

public final class MatrixUtil {

    private MatrixUtil() {
    }

    /**
     * The scale of the matrix, the same for any rotation: the length of the mapped x unit vector.
     */
    public static float getScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // E.g. scale 2 rotated 90°: MSCALE_X 0 and MSKEW_Y 2, so the result is 2.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public static boolean matrixEquals(Matrix a, Matrix b) {
        float[] va = new float[9];
        float[] vb = new float[9];
        a.getValues(va);
        b.getValues(vb);
        for (int i = 0; i < 9; i++) {
            // All nine values, perspective included, within FloatUtil's epsilon.
            if (!FloatUtil.isEqual(va[i], vb[i])) {
                return false;
            }
        }
        return true;
    }
}
