package app.main;

import android.graphics.Path;

/**
 * Builds the path the image centre follows during an appear or disappear animation.
 */
public interface MotionPathFactory {

    Path getPath(float startX, float startY, float endX, float endY);
}
