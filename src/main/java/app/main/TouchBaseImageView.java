package app.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.RectEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the tiles of the subclass, clipped to the window a rect animation moves between the
 * thumbnail and the target rect.
 */
public abstract class TouchBaseImageView extends View {
    /**
     * Null draws the tiles unclipped. Otherwise it holds the animation's current frame rect.
     */
    private Rect clipRect;

    public TouchBaseImageView(Context context) {
        super(context);
    }

    public TouchBaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchBaseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected abstract void drawTiles(Canvas canvas);

    /** Drops the clip window, so the next image shows whole. */
    public void reset() {
        clipRect = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (clipRect == null) {
            drawTiles(canvas);
            return;
        }
        // Save and restore keep the clip from outliving this draw.
        canvas.save();
        canvas.clipRect(clipRect);
        drawTiles(canvas);
        canvas.restore();
    }

    /**
     * Animates the clip window from one rect to the other (view coordinates), or back when
     * reversed. An appear drops the clip when it ends; a disappear keeps it until a reset.
     */
    protected Animator createRectAnimator(Rect from, Rect to, float oldRatio, final boolean reverse) {
        // A reversed animation swaps the ends. The copies keep later changes to the caller's rects
        // out of the animation.
        ValueAnimator animator = ValueAnimator.ofObject(new RectEvaluator(new Rect()),
                new Rect(reverse ? to : from), new Rect(reverse ? from : to));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Copied because a RectEvaluator built with a reuse Rect returns that same
                // instance on every frame.
                clipRect = new Rect((Rect) animation.getAnimatedValue());
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a forward run drops the clip. A reversed run leaves the last rect in place
                // until reset().
                if (!reverse) {
                    clipRect = null;
                    invalidate();
                }
            }
        });
        return animator;
    }
}
