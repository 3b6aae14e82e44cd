/*
 * Wraps a drawable and clips its drawing to an inset, optionally rounded, region of the wrapped
 * drawable's intrinsic size. Insets and radius are fractions. Each setter recomputes the clip
 * shape and invalidates. draw then clips the canvas and delegates. Size, bounds, alpha, color
 * filter and opacity are passed through to the wrapped drawable. Callbacks from the wrapped
 * drawable are forwarded to whatever callback is set on the wrapper, so its invalidations reach
 * the host view.
 */
package app.main;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ClipDrawableWrapper<T extends Drawable> extends Drawable implements Drawable.Callback {
    private      T            mDrawable;
    /**
     * Each inset is a fraction of the intrinsic width or height. Only values above zero turn
     * clipping on.
     */
    private      float        insetLeftPercent   = 0f;
    private      float        insetTopPercent    = 0f;
    private      float        insetRightPercent  = 0f;
    private      float        insetBottomPercent = 0f;
    private final RectF       clipBounds         = new RectF();
    /**
     * A fraction of half the clip width and height, so 1 rounds the clip into a full ellipse.
     */
    private       float       radiusPercent      = 0;
    private final RectF       mRect              = new RectF();
    private final Path        clipPath           = new Path();
    /**
     * At most one of these flags selects the clip used in draw. The path clip wins if both are
     * set.
     */
    private       boolean     useClipPath        = false;
    private       boolean     useClipRect        = false;

    /**
     * Registering the wrapper as callback routes the inner drawable's invalidate and schedule
     * requests through the forwarding methods below.
     */
    public ClipDrawableWrapper(T drawable) {
        mDrawable = drawable;
        mDrawable.setCallback(this);
    }

    public T getDrawable() {
        return mDrawable;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (mDrawable != null) {
            // save and restore wrap the draw only when a clip is applied, so the canvas clip is
            // left as it was afterwards.
            boolean resetClip = useClipPath || useClipRect;
            if (resetClip)
                canvas.save();

            if (useClipPath) {
                canvas.clipPath(clipPath);
            } else if (useClipRect) {
                canvas.clipRect(clipBounds);
            }
            mDrawable.draw(canvas);

            if (resetClip)
                canvas.restore();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        if (mDrawable != null) {
            return mDrawable.getIntrinsicWidth();
        }
        // Without a wrapped drawable this falls back to the base Drawable value of -1, meaning no
        // intrinsic size.
        return super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        if (mDrawable != null) {
            return mDrawable.getIntrinsicHeight();
        }
        return super.getIntrinsicHeight();
    }

    /**
     * Both bounds overloads push the same bounds to the wrapped drawable so it always draws over
     * the wrapper's area.
     */
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if (mDrawable != null) {
            mDrawable.setBounds(left, top, right, bottom);
        }
        mRect.set(left, top, right, bottom);
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        super.setBounds(bounds);
        if (mDrawable != null) {
            mDrawable.setBounds(bounds);
        }
        mRect.set(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        if (mDrawable != null) {
            mDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter cf) {
        if (mDrawable != null) {
            mDrawable.setColorFilter(cf);
        }
    }

    @Override
    public int getOpacity() {
        if (mDrawable != null) {
            return mDrawable.getOpacity();
        }
        // With nothing wrapped, OPAQUE is reported.
        return PixelFormat.OPAQUE;
    }

    public void setInsets(float insetLeft, float insetTop, float insetRight, float insetBottom) {
        insetLeftPercent = insetLeft;
        insetTopPercent = insetTop;
        insetRightPercent = insetRight;
        insetBottomPercent = insetBottom;
        updateClip();
    }

    public void setRadius(float radiusPercent) {
        this.radiusPercent = radiusPercent;
        updateClip();
    }

    private void updateClip() {
        // Zero or negative values for every inset and the radius mean no clipping at all. The
        // flags are cleared and the method returns before any bounds are computed.
        boolean isClip = insetLeftPercent > 0 || insetTopPercent > 0 || insetRightPercent > 0 || insetBottomPercent > 0 || radiusPercent > 0;
        if (isClip == false) {
            useClipPath = false;
            useClipRect = false;
            invalidateSelf();
            return;
        }
        // The clip is measured from the intrinsic size, not the current bounds, and each edge is
        // truncated to int. A 200-wide drawable with left 0.1 and right 0.2 gives left 20 and
        // right 200 - 40 = 160.
        clipBounds.set((int) (getIntrinsicWidth()  * insetLeftPercent),
                       (int) (getIntrinsicHeight() * insetTopPercent),
                       (int) (getIntrinsicWidth()  - getIntrinsicWidth()*insetRightPercent),
                       (int) (getIntrinsicHeight() - getIntrinsicHeight()*insetBottomPercent));
        // API 18 and later get a rounded path clip. Older versions use a plain rectangle, where
        // the radius has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // rewind drops the previous shape, so the path never holds more than the current
            // rounded rect.
            clipPath.rewind();
            clipPath.addRoundRect(clipBounds, (clipBounds.width()/2)*radiusPercent, (clipBounds.height()/2)*radiusPercent, Path.Direction.CCW);
            useClipPath = true;
        } else {
            useClipRect = true;
        }
        invalidateSelf();
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        // Forwards to the wrapper's own callback. Nothing happens until the wrapper itself has
        // one.
        Callback callback = getCallback();
        if (callback != null)
            callback.invalidateDrawable(who);
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        Callback callback = getCallback();
        if (callback != null)
            callback.scheduleDrawable(who, what, when);
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        Callback callback = getCallback();
        if (callback != null)
            callback.unscheduleDrawable(who, what);
    }
}
