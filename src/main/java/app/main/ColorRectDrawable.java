/*
 * Fills a given rectangle with a solid color and reports that rectangle's rounded size as its
 * intrinsic size. Alpha and color filter calls have no effect on drawing.
 */
package app.main;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ColorRectDrawable extends Drawable {
    private final Paint  mPaint = new Paint();
    private int mColor = Color.TRANSPARENT;
    /**
     * Kept by reference, so later edits to the caller's RectF change what is drawn and the
     * reported size.
     */
    private RectF mRect;

    public ColorRectDrawable(int color, RectF rect) {
        mColor = color;
        mPaint.setColor(mColor);
        mRect = rect;
    }

    /**
     * The paint color is updated before invalidateSelf, so the redraw that follows uses the new
     * color.
     */
    public void setColor(int color) {
        mColor = color;
        mPaint.setColor(mColor);
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawRect(mRect, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10.4 gives 10 and 10.5 gives
        // 11.
        return (int) (mRect.width()+0.5f);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (mRect.height()+0.5f);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
