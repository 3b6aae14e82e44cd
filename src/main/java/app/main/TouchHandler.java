/*
 * Feeds each touch event to a gesture detector and a scale detector and forwards their callbacks
 * to a single GestureAdapter. It adds a per-gesture suppression that cancels the detectors once
 * and ignores the rest of the gesture until the next down. It also adds a permanent disable, plus
 * gesture-end and pointer-up hooks sent to the adapter.
 */
package app.main;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.lang.reflect.Field;

public class TouchHandler {
    /**
     * The detectors are created once in the constructor and reused for every event.
     */
    private GestureDetector      gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private boolean      suppressed;
    private boolean      disabled;
    private boolean      cancelSent   = false;
    private GestureAdapter listener;

    public TouchHandler(@NonNull Context context, @NonNull GestureAdapter listener) {
        this.listener = listener;
        // Field initializers run before the constructor body, so gestureListener and scaleListener
        // are already non-null here. They read listener only when a callback fires.
        gestureDetector = new GestureDetector(context, gestureListener);
        // Double-tap callbacks go straight to the adapter without a forwarding wrapper.
        gestureDetector.setOnDoubleTapListener(listener);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Quick scale (double-tap then drag to zoom) exists from API 19 and is switched off so
            // that gesture does not start a scale.
            scaleDetector.setQuickScaleEnabled(false);
        }

        // Uses reflection to set the scale detector's private minimum-span field to 1, so pinches
        // with pointers very close together still count. If the field is missing or inaccessible,
        // the error is printed and the detector keeps its default.
        try {
            Field mMinSpanField = ScaleGestureDetector.class.getDeclaredField("mMinSpan");
            mMinSpanField.setAccessible(true);
            mMinSpanField.set(scaleDetector, 1);
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Nothing here clears disabled, so after disableGestures every event returns false.
        if (disabled) {
            return false;
        }

        // A new first touch starts a fresh gesture, so suppression and the sent-cancel mark are
        // reset before the check below.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            suppressed = false;
            cancelSent = false;
        }

        // Once suppressed, the first event sends one synthetic ACTION_CANCEL to both detectors so
        // they drop any half-recognized gesture. That event and every later one until the next
        // ACTION_DOWN return false.
        if (suppressed) {
            if (cancelSent == false) {
                long now = SystemClock.uptimeMillis();
                MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                gestureDetector.onTouchEvent(cancel);
                scaleDetector.onTouchEvent(cancel);
                cancelSent = true;
            }
            return false;
        }

        // Both detectors see every event, but only the gesture detector's result is returned. The
        // scale detector's outcome reaches the adapter only through its callbacks.
        boolean handled = gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);

        // Runs after the detectors, so the adapter's fling, scroll or scale-end callbacks for this
        // event come before onGestureEnd.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            listener.onGestureEnd();
        }

        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // Passes the id of the pointer at index 0 of this event.
            listener.onPointerUp(event.getPointerId(0));
        }

        return handled;
    }

    public void suppressGestures() {
        suppressed = true;
    }

    public void disableGestures() {
        disabled = true;
    }

    /**
     * Forwards each gesture detector callback unchanged to the adapter, returning its result.
     */
    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return listener.onDown(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            listener.onShowPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return listener.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return listener.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            listener.onLongPress(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return listener.onFling(e1, e2, velocityX, velocityY);
        }
    };

    /**
     * Forwards each scale detector callback unchanged to the adapter. onScaleBegin must return
     * true from the adapter for the detector to continue with onScale.
     */
    private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return listener.onScale(detector);
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return listener.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            listener.onScaleEnd(detector);
        }
    };

    /**
     * No-op base implementation: every boolean callback returns false and every void one does
     * nothing, so subclasses override only what they need. onPointerUp and onGestureEnd are extra
     * hooks called from onTouchEvent, not by the platform detectors.
     */
    public static class GestureAdapter implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {

        @Override public boolean onSingleTapConfirmed(MotionEvent e) { return false; }
        @Override public boolean onDoubleTap(MotionEvent e) { return false; }
        @Override public boolean onDoubleTapEvent(MotionEvent e) { return false; }
        @Override public boolean onDown(MotionEvent e) { return false; }
        @Override public void onShowPress(MotionEvent e) {}
        @Override public boolean onSingleTapUp(MotionEvent e) { return false; }
        @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false; }
        @Override public void onLongPress(MotionEvent e) {}
        @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { return false; }
        @Override public boolean onScale(ScaleGestureDetector detector) { return false; }
        @Override public boolean onScaleBegin(ScaleGestureDetector detector) { return false; }
        @Override public void onScaleEnd(ScaleGestureDetector detector) {}
        public void onPointerUp(int pointerId) {}
        public void onGestureEnd() {}
    };
}
