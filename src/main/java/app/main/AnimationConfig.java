/*
 * Keeps one timing curve and one duration for each of four kinds of animation (zoom, pan, fling
 * and rotate), plus the factory that gives the route between two points. Every value starts at a
 * default and is read or replaced through plain accessors. All four curves start as
 * fast-out-slow-in, all four durations start at 250, and the route starts as a straight line.
 */
package app.main;

import android.animation.TimeInterpolator;
import android.graphics.Path;
import android.support.v4.view.animation.FastOutSlowInInterpolator;

public class AnimationConfig {

    /**
     * Each kind gets its own interpolator instance, so replacing one through its setter leaves the
     * other three unchanged.
     */
    private TimeInterpolator zoomInterpolator = new FastOutSlowInInterpolator();
    private TimeInterpolator panInterpolator = new FastOutSlowInInterpolator();
    private TimeInterpolator flingInterpolator = new FastOutSlowInInterpolator();
    private TimeInterpolator rotateInterpolator = new FastOutSlowInInterpolator();

    /**
     * All durations default to 250; the setters store any long as given, including zero or
     * negative values, with no checks.
     */
    private long zoomDuration = 250;
    private long panDuration = 250;
    private long flingDuration = 250;
    private long rotateDuration = 250;

    /**
     * Starts as the shared straight-line factory declared below; setMotionPath replaces it, and a
     * null argument is stored as is.
     */
    private MotionPathFactory motionPath = DEFAULT_MOTION_PATH;

    public void setZoomInterpolator(TimeInterpolator zoomInterpolator) {
        this.zoomInterpolator = zoomInterpolator;
    }

    public void setPanInterpolator(TimeInterpolator panInterpolator) {
        this.panInterpolator = panInterpolator;
    }

    public TimeInterpolator getZoomInterpolator() {
        return zoomInterpolator;
    }

    public TimeInterpolator getPanInterpolator() {
        return panInterpolator;
    }

    public long getZoomDuration() {
        return zoomDuration;
    }

    public void setZoomDuration(long zoomDuration) {
        this.zoomDuration = zoomDuration;
    }

    public TimeInterpolator getFlingInterpolator() {
        return flingInterpolator;
    }

    public void setFlingInterpolator(TimeInterpolator flingInterpolator) {
        this.flingInterpolator = flingInterpolator;
    }

    public TimeInterpolator getRotateInterpolator() {
        return rotateInterpolator;
    }

    public void setRotateInterpolator(TimeInterpolator rotateInterpolator) {
        this.rotateInterpolator = rotateInterpolator;
    }

    public long getPanDuration() {
        return panDuration;
    }

    public void setPanDuration(long panDuration) {
        this.panDuration = panDuration;
    }

    public long getFlingDuration() {
        return flingDuration;
    }

    public void setFlingDuration(long flingDuration) {
        this.flingDuration = flingDuration;
    }

    public long getRotateDuration() {
        return rotateDuration;
    }

    public void setRotateDuration(long rotateDuration) {
        this.rotateDuration = rotateDuration;
    }

    public MotionPathFactory getMotionPath() {
        return motionPath;
    }

    public void setMotionPath(MotionPathFactory motionPath) {
        this.motionPath = motionPath;
    }

    /**
     * Builds a new Path on every call: it moves to the start point and draws one straight segment
     * to the end point. Because each caller gets its own path, changing one returned path has no
     * effect on later calls.
     */
    public static final MotionPathFactory DEFAULT_MOTION_PATH = new MotionPathFactory() {
        @Override
        public Path getPath(float startX, float startY, float endX, float endY) {
            Path path = new Path();
            path.moveTo(startX, startY);
            path.lineTo(endX, endY);
            return path;
        }
    };

}
