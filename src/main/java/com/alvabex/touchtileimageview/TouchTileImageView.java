/*
 * Extends a tiled image view with touch handling: pan, pinch zoom, double-tap zoom, fling with
 * optional overscroll bounce, and dismissal by pulling down, zooming out or flicking. Each
 * movement copies the current display matrix, post-transforms the copy and passes it to
 * setImageMatrix, so the display rect read back after a step includes all earlier steps. Touch
 * events go from onTouchEvent into a TouchHandler, whose callbacks call handleScroll,
 * scaleIfNeeded, flingIfNeeded and animateToBounds. When a gesture ends, restoreTile either
 * dismisses through the callback or animates the image back into legal bounds. A nested
 * TouchCapture decides once per gesture whether a drag is a vertical pull, and a nested
 * FlingRunnable drives two OverScrollers frame by frame; per-gesture state lives in shared fields
 * cleared by resetGestureState before each restore.
 */
package com.alvabex.touchtileimageview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import app.main.TouchHandler;
import app.main.TileImageView;
import app.main.PullDownToDismissStyle;
import app.main.FloatUtil;
import app.main.MotionPath;
import app.main.MatrixEvaluator;
import app.main.MatrixUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Animations are guarded against overlap: restoreTile returns early while a double-tap zoom,
 * restore or fling is running, animateToBounds ends a running restore, flingIfNeeded skips while a
 * restore runs, and reset and cancelAnimations stop flings and end both animators.
 */
public class TouchTileImageView extends TileImageView {
    private static final String TAG = "TouchTileImageView";
    /**
     * Becomes true once any scroll event sees more than one pointer and stays true until
     * resetGestureState; it switches handleScroll to free translation and stops onScroll from
     * handing touch events back to the parent.
     */
    private boolean hasMultiTouch = false;
    /**
     * Double-tap zoom animation; it is left in place after it ends, so callers test isRunning
     * rather than null.
     */
    private ValueAnimator boundsAnimator = null;
    /**
     * Running restore or pull-back animation; its end listener sets it back to null.
     */
    private Animator restoreAnimator = null;
    private PullDownToDismissStyle pullDownToDismissStyle = PullDownToDismissStyle.None;
    private boolean scaleToDismissEnabled = false;
    /**
     * True from the moment TouchCapture reports a vertical swipe over a matched tile until the
     * gesture resets; while true, pinch input is ignored and flings are skipped.
     */
    private boolean isPullingDown = false;
    /**
     * Set by scaleIfNeeded once zooming out reaches the active tile's scale with scale-to-dismiss
     * enabled; after that the background alpha follows the scale and the scale damping no longer
     * applies.
     */
    private boolean isScaleTransitioning = false;
    /**
     * Sum of the finger's Y movement during a pull, in pixels, positive downward; MotionPath uses
     * it to derive scale, alpha and the dismiss decision.
     */
    private float accumulatedScrollY = 0;
    /**
     * Last alpha reported to the callback, so the alpha animators start from where the gesture
     * left it instead of jumping.
     */
    private float backgroundAlpha = 1;
    /**
     * Paging touch slop from ViewConfiguration; TouchCapture needs vertical raw movement beyond it
     * before deciding a drag's direction.
     */
    private float pagingTouchSlop;
    /**
     * Last pinch focus, kept so restoreTile can scale back down to the maximum around the point
     * the user pinched.
     */
    private float focusX = 0;
    private float focusY = 0;
    // 捕获触摸事件，判断拖动方向
    private TouchCapture motionCapture;
    // 当前处理的卡片
    private MotionPath activeTile;

    // 根据速度和距离两个条件判断是否为一次有效的消失手势
    private static final int SWIPE_VELOCITY_DP = 400;
    private static final int SWIPE_DISTANCE_DP = 25;

    /**
     * Pixel thresholds derived from the dp constants; at density 3, for example, a flick needs
     * more than 1200 in velocity and more than 75 px of travel to count as a dismissal.
     */
    private int swipeVelocityThreshold;
    private int swipeDistanceThreshold;

    // 手势监听
    private TouchHandler gestureDetector;

    // 边缘回弹效果开关
    private boolean bounceFlingEffect = false;
    /**
     * Gates the quarter-rate drag in handleScroll when a tall image is dragged vertically while
     * close to both edges.
     */
    private boolean bounceEdgeEffect = false;
    /**
     * Gates the quarter-rate zoom in scaleIfNeeded once the scale already sits at its minimum or
     * maximum.
     */
    private boolean bounceScaleEffect = false;

    // 惯性滑动与回弹控制器
    private FlingRunnable flingRunner;
    // 惯性滑动速度阈值
    private int minFlingVelocity;
    private int maxFlingVelocity;

    public TouchTileImageView(Context context) {
        super(context);
        init();
    }

    public TouchTileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchTileImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by every constructor after the superclass is built; the fling runner and touch
     * capture must exist before gestures arrive, and the scaled thresholds depend on display
     * density.
     */
    private void init() {
        flingRunner = new FlingRunnable(getContext());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        pagingTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        motionCapture = new TouchCapture(pagingTouchSlop, this);
        float density = getContext().getResources().getDisplayMetrics().density;
        swipeVelocityThreshold = (int) (SWIPE_VELOCITY_DP * density);
        swipeDistanceThreshold = (int) (SWIPE_DISTANCE_DP * density);
        gestureDetector = new TouchHandler(getContext(), new TouchHandler.GestureAdapter() {
            @Override
            public boolean onDown(MotionEvent event) {
                // Declining the down event while not idle or before a base rect exists leaves the
                // gesture unhandled; accepting it stops any fling so the finger grabs the image
                // where it is, and blocks the parent from intercepting.
                if (!isIdle() || !hasBaseOriginDisplayRect()) {
                    return false;
                }
                flingRunner.forceFinished(true);
                log("onDown");
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are previous minus current position, so negating them
                // gives the finger's movement; the multi-touch flag only ever turns on during a
                // gesture.
                hasMultiTouch |= (e2.getPointerCount() > 1);
                handleScroll(e2, -distanceX, -distanceY);
                // Once the left edge is at or right of the view's left and a single finger moves
                // right, or the right edge is at or inside the view's right and it moves left,
                // touch events are handed back so an enclosing scrolling parent can take over.
                RectF displayRect = getCurrentDisplayRect();
                final int leftDiff = (int) displayRect.left;
                final int rightDiff = (int) displayRect.right;
                if (leftDiff >= 0 && -distanceX > 0 && !hasMultiTouch) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (rightDiff <= getWidth() && -distanceX < 0 && !hasMultiTouch) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }

                return true;
            }

            @Override
            public void onPointerUp(int pointerId) {
                super.onPointerUp(pointerId);
                // State is copied into locals first because resetGestureState clears the fields
                // restoreTile needs; gestures are then suppressed through the handler before the
                // restore starts.
                MotionPath tile = activeTile;
                int accumulatedScrollYValue = (int) accumulatedScrollY;
                float focusXValue = focusX;
                float focusYValue = focusY;
                boolean isPullingDownValue = isPullingDown;
                resetGestureState();
                gestureDetector.suppressGestures();
                restoreTile(tile, accumulatedScrollYValue, isPullingDownValue, focusXValue, focusYValue);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Pinch input is ignored during a pull, so the scaling that handleScroll applies
                // for the pull is the only one.
                if (!isPullingDown) {
                    focusX = detector.getFocusX();
                    focusY = detector.getFocusY();
                    scaleIfNeeded(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }

            @Override
            public boolean onFling(
                    MotionEvent e1,
                    MotionEvent e2,
                    float velocityX,
                    float velocityY) {
                // The finger's total displacement from down to up is passed so the dismiss check
                // can require a mostly vertical flick of sufficient length.
                flingIfNeeded(velocityX, velocityY, e2.getX() - e1.getX(), e2.getY() - e1.getY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                super.onScaleEnd(detector);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                // Zooms around the tap point toward the configuration's best matrix for the
                // current state.
                animateToBounds(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if ((callback != null)) {
                    callback.onClick();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                if ((callback != null)) {
                    callback.onLongClick();
                }
            }

            @Override
            public void onGestureEnd() {
                super.onGestureEnd();
                // Same snapshot, reset and restore sequence as onPointerUp, but without
                // suppressing gestures.
                MotionPath tile = activeTile;
                int accumulatedScrollYValue = (int) accumulatedScrollY;
                float focusXValue = focusX;
                float focusYValue = focusY;
                boolean isPullingDownValue = isPullingDown;
                resetGestureState();
                restoreTile(tile, accumulatedScrollYValue, isPullingDownValue, focusXValue, focusYValue);
            }

            // Clears every per-gesture field, including the capture, so the next gesture starts
            // undecided.
            private void resetGestureState() {
                hasMultiTouch = false;
                isPullingDown = false;
                accumulatedScrollY = 0;
                isScaleTransitioning = false;
                focusX = 0;
                focusY = 0;
                activeTile = null;
                motionCapture.reset();
            }
        });

        initScrollbarsCompat();
    }

    // 根据当前矩阵尝试获取卡片
    private MotionPath findMatchingTile() {
        // Returns the first non-null motion path whose matches() accepts the current display
        // matrix, or null when there are no paths or none match; TouchCapture calls it on a
        // gesture's first scroll.
        MotionPath candidateTile = null;
        MotionPath[] tiles = configuration.getMotionPaths();
        if (tiles != null) {
            Matrix tempMatrix = getCurrentDisplayMatrix();
            for (MotionPath tile : tiles) {
                if (tile == null) {
                    continue;
                }
                if (tile.matches(tempMatrix)) {
                    candidateTile = tile;
                    break;
                }
            }
        }
        return candidateTile;
    }

    public void setPullDownToDismissStyle(PullDownToDismissStyle style) {
        this.pullDownToDismissStyle = style;
        // The capture's isVerticalSwipe reports false while pull-down is off, so with style None
        // no pull can start.
        motionCapture.setPullDownEnabled(isPullDownToDismissEnabled());
    }

    private boolean isPullDownToDismissEnabled() {
        return (pullDownToDismissStyle != PullDownToDismissStyle.None);
    }

    public void setScaleToDismissEnabled(boolean enabled) {
        this.scaleToDismissEnabled = enabled;
    }

    private boolean isScaleToDismissEnabled() {
        return scaleToDismissEnabled;
    }

    @Override
    public void reset() {
        // Besides the superclass reset, suppresses gestures, stops flings and ends both animators;
        // end() jumps each to its final value, and the fields are nulled so later checks see
        // nothing running.
        super.reset();
        gestureDetector.suppressGestures();
        flingRunner.forceFinished(true);
        if (boundsAnimator != null) {
            boundsAnimator.end();
            boundsAnimator = null;
        }
        if (restoreAnimator != null) {
            restoreAnimator.end();
            restoreAnimator = null;
        }
    }

    private boolean hasBaseOriginDisplayRect() {
        return (getBaseOriginDisplayRect() != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scrollbars are woken on every event so they show during touch.
        if ((isVerticalScrollBarEnabled() || isHorizontalScrollBarEnabled())) {
            awakenScrollBars();
        }
        // While isIdle() is false the event is dropped and nothing reaches the gesture handler.
        if (!isIdle()) {
            return false;
        }
        return gestureDetector.onTouchEvent(event);
    }

    protected void translateBy(final float dx, final float dy) {
        // A move that FloatUtil treats as zero on both axes is skipped, so no matrix update is
        // issued.
        if (FloatUtil.isEqual(dx, 0) && FloatUtil.isEqual(dy, 0)) {
            return;
        }
        Matrix tempMatrix = new Matrix(getCurrentDisplayMatrix());
        tempMatrix.postTranslate(dx, dy);
        setImageMatrix(tempMatrix);
    }

    protected void scaleAt(float scale, float px, float py) {
        // Post-scaling around the given point keeps that point fixed on screen.
        Matrix tempMatrix = new Matrix(getCurrentDisplayMatrix());
        tempMatrix.postScale(scale, scale, px, py);
        setImageMatrix(tempMatrix);
    }

    @Override
    public ValueAnimator getDefaultDisappearFallbackAnimator() {
        // 下拉转场动画
        if (pullDownToDismissStyle == PullDownToDismissStyle.Transition
                && getBaseOriginDisplayRect() != null) {
            Matrix endMatrix = getCurrentDisplayMatrix();
            RectF endDisplayRect = getCurrentDisplayRect();
            RectF viewRect = getViewRect();
            // An image no taller than the view leaves through the nearer side: if its centre is at
            // or below the view's centre it moves down until its top meets the view bottom,
            // otherwise up until its bottom meets the view top. Example: view 0..2000, image
            // 600..1400, centre 1000, so it moves down by 1400.
            if (endDisplayRect.height() <= viewRect.height()) {
                if (endDisplayRect.centerY() >= viewRect.centerY()) {
                    endMatrix.postTranslate(0,
                            viewRect.bottom - endDisplayRect.top);
                } else {
                    endMatrix.postTranslate(0,
                            viewRect.top - endDisplayRect.bottom);
                }
            } else {
                // Taller image: a top at or below 0 slides down, a bottom above the view bottom
                // slides up, and an image covering both edges slides down by view bottom minus
                // top.
                if (endDisplayRect.top >= 0) {
                    endMatrix.postTranslate(0,
                            viewRect.bottom - endDisplayRect.top);
                } else if (endDisplayRect.bottom < viewRect.bottom) {
                    endMatrix.postTranslate(0,
                            viewRect.top - endDisplayRect.bottom);
                } else {
                    endMatrix.postTranslate(0,
                            viewRect.bottom - endDisplayRect.top);
                }
            }
            // Interpolates from a copy of the current matrix to the end matrix and sets a fresh
            // copy each frame, so the view never holds the evaluator's instance.
            ValueAnimator animator = ValueAnimator.ofObject(
                    new MatrixEvaluator(),
                    new Object[]{
                            new Matrix(getCurrentDisplayMatrix()),
                            endMatrix
                    });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    Matrix matrix = (Matrix) animation.getAnimatedValue();
                    setImageMatrix(new Matrix(matrix));
                }
            });
            return animator;
        }
        return super.getDefaultDisappearFallbackAnimator();
    }

    // 手势结束后恢复显示区域，或触发下拉消失
    private void restoreTile(
            final MotionPath tile,
            final int accumulatedScrollYValue,
            final boolean isPullingDownValue,
            final float focusXValue,
            final float focusYValue) {
        // 恢复动作未完成，跳过新的恢复
        if (boundsAnimator != null) {
            // The snapshot passed in is dropped in this case, and the image stays where the
            // running animation or fling leaves it.
            if (boundsAnimator.isRunning()) {
                return;
            }
        }
        if (restoreAnimator != null) {
            if (restoreAnimator.isRunning()) {
                return;
            }
        }
        // 惯性滚动未结束，跳过新的恢复
        if (!flingRunner.isFinished()) {
            return;
        }
        // The restore runs in stages: dismiss or pull-back when a tile is active, an early return
        // when the image already fills the view within the scale limits, then an end matrix that
        // clamps scale and position, animated together with the background alpha returning to 1.
        log("restore");
        // 处理下拉转场
        if (isPullDownToDismissEnabled() || isScaleToDismissEnabled()) {
            // Without a tile recorded by a pull or zoom, the dismiss checks are skipped and only
            // the bounds correction runs.
            if (tile != null) {
                // shouldDismiss receives the current scale, display rect, view rect and pull
                // distance; when it agrees and the callback returns true from onDismiss, gestures
                // are disabled and nothing is restored.
                if (tile.shouldDismiss(pullDownToDismissStyle,
                        MatrixUtil.getScale(getCurrentDisplayMatrix()),
                        getCurrentDisplayRect(),
                        getViewRect(), accumulatedScrollYValue)) {
                    if ((callback != null) && callback.onDismiss()) {
                        gestureDetector.disableGestures();
                        return;
                    }
                }
                // 下拉中松手，恢复到卡片矩阵
                if (isPullingDownValue) {
                    // A pull released without dismissal animates back to the tile's matrix, with
                    // the alpha returning to opaque, under the view's interpolator.
                    ValueAnimator pagingAnimator = ValueAnimator.ofObject(
                            new MatrixEvaluator(),
                            new Object[]{
                                    new Matrix(getCurrentDisplayMatrix()),
                                    tile.matrix
                            });
                    pagingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Matrix matrix = (Matrix) animation.getAnimatedValue();
                            setImageMatrix(new Matrix(matrix));
                        }
                    });
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(getInterpolator());
                    Animator animator = getAlphaToOpacityAnimator();
                    if (animator != null) {
                        animatorSet.playTogether(pagingAnimator, animator);
                    } else {
                        animatorSet.play(pagingAnimator);
                    }
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            restoreAnimator = null;
                        }
                    });
                    // Stored so later restores, flings and double taps see it running; the end
                    // listener clears it.
                    restoreAnimator = animatorSet;
                    animatorSet.start();
                    return;
                }
            }
        }
        // 判断当前展示区域位置、尺寸是否合法，若合法不需要修正，直接返回
        RectF currentDisplayRect = getCurrentDisplayRect();
        // There is nothing to fix when the left and top edges lie above and left of the view, the
        // right and bottom edges reach or pass the view, and the scale is within min and max.
        if (FloatUtil.isLessThan(currentDisplayRect.left, 0f)
                && FloatUtil.isLessThan(currentDisplayRect.top, 0f)
                && FloatUtil.isGreaterThanOrEqual(currentDisplayRect.right, getWidth())
                && FloatUtil.isGreaterThanOrEqual(currentDisplayRect.bottom, getHeight())) {
            float scaleValue = MatrixUtil.getScale(getCurrentDisplayMatrix());
            if (scaleValue <= getMaxScaleValue() && scaleValue >= getMinScaleValue()) {
                return;
            }
        }
        Matrix endMatrix;
        // 超过最大缩放值时缩回最大值
        float scaleValue = MatrixUtil.getScale(getCurrentDisplayMatrix());
        // Over-zoom is undone around the last pinch focus, and the display rect is recomputed by
        // mapping the base rect through the new end matrix because the current rect still reflects
        // the old scale. Example: scale 6 with max 4 gives a factor of 0.667.
        if (scaleValue >= getMaxScaleValue()) {
            endMatrix = new Matrix(getCurrentDisplayMatrix());
            endMatrix.postScale(getMaxScaleValue() / scaleValue,
                    getMaxScaleValue() / scaleValue,
                    focusXValue,
                    focusYValue);
            currentDisplayRect = new RectF();
            endMatrix.mapRect(currentDisplayRect, getBaseOriginDisplayRect());
        } else {
            endMatrix = new Matrix(getCurrentDisplayMatrix());
        }

        // 小于最小尺寸时恢复到最小尺寸，否则平移修正位置
        RectF miniRect = getMiniBaseDisplayRect();
        float targetWidth = currentDisplayRect.width();
        float targetHeight = currentDisplayRect.height();
        // If either dimension is at or below the minimum rect, the whole matrix is replaced with
        // the minimum one, discarding any scale-down computed above.
        if (FloatUtil.isLessThanOrEqual(targetWidth, miniRect.width())
                || FloatUtil.isLessThanOrEqual(targetHeight, miniRect.height())) {
            endMatrix = getMiniMatrix();
        } else if (FloatUtil.isLessThanOrEqual(targetWidth, getWidth())
                || FloatUtil.isLessThanOrEqual(targetHeight, getHeight())) {
            float disWidth = 0;
            float disHeight = 0;
            if (FloatUtil.isLessThanOrEqual(targetWidth, getWidth())) {
                // getWidth() / 2 is integer division; for width 1080 and a rect centre of 500, the
                // shift is +40.
                disWidth = (getWidth() / 2) - currentDisplayRect.centerX();
            } else {
                float disLeft = currentDisplayRect.left;
                float disRight = getWidth() - currentDisplayRect.right;
                if (disLeft > 0 && disRight > 0) {
                    disWidth = (getWidth() / 2) - currentDisplayRect.centerX();
                } else if (disLeft > 0) {
                    disWidth = -disLeft;
                } else if (disRight > 0) {
                    disWidth = disRight;
                }
            }

            if (FloatUtil.isLessThanOrEqual(targetHeight, getHeight())) {
                disHeight = (getHeight() / 2) - currentDisplayRect.centerY();
            } else {
                float disTop = currentDisplayRect.top;
                float disBottom = getHeight() - currentDisplayRect.bottom;
                if (FloatUtil.isGreaterThan(disTop, 0f) && FloatUtil.isGreaterThan(disBottom, 0f)) {
                    disHeight = (getHeight() / 2) - currentDisplayRect.centerY();
                } else if (FloatUtil.isGreaterThan(disTop, 0f)) {
                    disHeight = -disTop;
                } else if (FloatUtil.isGreaterThan(disBottom, 0f)) {
                    disHeight = disBottom;
                }
            }
            // The image is already placed, so the method returns without starting an animation.
            if (FloatUtil.isEqual(disWidth, 0f) && FloatUtil.isEqual(disHeight, 0f)) {
                return;
            }
            endMatrix.postTranslate(disWidth, disHeight);
        } else {
            // Both dimensions exceed the view, so each axis is corrected only where a gap shows. A
            // gap on one side moves that edge back to the view edge, and gaps on both sides centre
            // it. Example: top at 60 with the bottom below the view gives a shift of -60.
            float disWidth = 0;
            float disHeight = 0;
            float disLeft = currentDisplayRect.left;
            float disTop = currentDisplayRect.top;
            float disRight = getWidth() - currentDisplayRect.right;
            float disBottom = getHeight() - currentDisplayRect.bottom;
            if (FloatUtil.isGreaterThan(disLeft, 0f) && FloatUtil.isGreaterThan(disRight, 0f)) {
                disWidth = (getWidth() / 2) - currentDisplayRect.centerX();
            } else if (FloatUtil.isGreaterThan(disLeft, 0f)) {
                disWidth = -disLeft;
            } else if (FloatUtil.isGreaterThan(disRight, 0f)) {
                disWidth = disRight;
            }
            if (FloatUtil.isGreaterThan(disTop, 0f) && FloatUtil.isGreaterThan(disBottom, 0f)) {
                disHeight = (getHeight() / 2) - currentDisplayRect.centerY();
            } else if (FloatUtil.isGreaterThan(disTop, 0f)) {
                disHeight = -disTop;
            } else if (FloatUtil.isGreaterThan(disBottom, 0f)) {
                disHeight = disBottom;
            }
            endMatrix.postTranslate(disWidth, disHeight);
        }
        ValueAnimator restoreTileAnimator = ValueAnimator.ofObject(
                new MatrixEvaluator(),
                new Object[]{
                        new Matrix(getCurrentDisplayMatrix()),
                        endMatrix
                });
        restoreTileAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Matrix matrix = (Matrix) animation.getAnimatedValue();
                setImageMatrix(new Matrix(matrix));
            }
        });
        // The position correction and the background alpha animating back to 1 run together under
        // the view's interpolator.
        AnimatorSet restoreTileSet = new AnimatorSet();
        restoreTileSet.setInterpolator(getInterpolator());
        restoreTileSet.playTogether(restoreTileAnimator, getAlphaToOpacityAnimator());
        restoreTileSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                restoreAnimator = null;
            }
        });
        restoreAnimator = restoreTileSet;
        restoreTileSet.start();
    }

    // 缩放
    private boolean scaleIfNeeded(float scaleValue, final float px, final float py) {
        // Applies a pinch or pull scale factor clamped to the scale limits and returns true when
        // no clamping changed it; a factor of exactly 1 returns true at once without touching the
        // matrix.
        if (scaleValue == 1) {
            return true;
        }
        float newScaleValue = scaleValue;
        float currentScaleFactor = MatrixUtil.getScale(getCurrentDisplayMatrix());
        if (scaleValue < 1) {
            float minScaleFactor = getMinScaleValue();
            // The smallest factor allowed is the minimum scale over the current scale. Example:
            // current 2, min 1 and a pinch of 0.4 clamp to 0.5, so the result lands on 1.
            float maxScaleFactor = minScaleFactor / currentScaleFactor;
            newScaleValue = Math.max(maxScaleFactor, scaleValue);
            // A clamped factor of 1 or more means the scale is already at or below the minimum;
            // with bounce on and scale-to-dismiss off, it keeps shrinking at a quarter rate, so a
            // pinch of 0.8 becomes 0.95.
            if (newScaleValue >= 1 && !isScaleToDismissEnabled()) {
                // 缩放过程中，內部边缘恢复阻尼效果
                if (bounceScaleEffect
                        && !isPullingDown
                        && !isScaleTransitioning
                        && currentScaleFactor <= getMinScaleValue()) {
                    newScaleValue = 1 - (1 - scaleValue) / 4;
                }
            }
        } else if (scaleValue > 1) {
            // Mirror case for zooming in: the factor is capped at the maximum over the current
            // scale, and at the maximum with bounce on, 1.2 becomes 1.05.
            float maxScaleFactor = getMaxScaleValue() / currentScaleFactor;
            newScaleValue = Math.min(maxScaleFactor, scaleValue);
            if (newScaleValue <= 1) {
                // 缩放过程中，內部边缘恢复阻尼效果
                if (bounceScaleEffect
                        && !isPullingDown
                        && !isScaleTransitioning
                        && currentScaleFactor >= getMaxScaleValue()) {
                    newScaleValue = 1 + (scaleValue - 1) / 4;
                }
            }
        }
        scaleAt(newScaleValue, px, py);
        float tempScaleFactor = MatrixUtil.getScale(getCurrentDisplayMatrix());
        log("scaleIfNeeded scaleValue " + scaleValue + " newScaleValue " + newScaleValue);
        // With scale-to-dismiss on, zooming out to or below the scale of the motion path for the
        // current rotation makes it the active tile and starts the transition. This happens at
        // most once per gesture, since the flag stays set until reset.
        if (!isPullingDown && isScaleToDismissEnabled() && !isScaleTransitioning) {
            MotionPath candidateTile = configuration.getMotionPath(getImageRotateDegrees());
            if (candidateTile != null) {
                float tileScaleValue = MatrixUtil.getScale(candidateTile.matrix);
                if (FloatUtil.isLessThanOrEqual(tempScaleFactor, tileScaleValue)) {
                    activeTile = candidateTile;
                    isScaleTransitioning = true;
                }
            }
        }
        if (isScaleTransitioning && activeTile != null) {
            // During the transition the background fades as the tile dictates, with a pull
            // distance of zero.
            float currentAlpha = activeTile.computeAlpha(
                    tempScaleFactor,
                    getMinScaleValue(),
                    getCurrentDisplayRect(),
                    getViewRect(),
                    0);
            updateBackgroundAlpha(currentAlpha);
        }
        // True when the requested factor was applied unchanged.
        return FloatUtil.isEqual(scaleValue, newScaleValue);
    }

    @Override
    public float getMinScaleValue() {
        // While a tile is active, its own minimum for the base rect and view replaces the
        // superclass value unless it is not positive; this also moves the clamp in scaleIfNeeded.
        if (activeTile != null) {
            float scaleValue = activeTile.getMinScale(
                    getBaseOriginDisplayRect(),
                    getViewRect());
            if (scaleValue > 0) {
                return scaleValue;
            } else {
                return super.getMinScaleValue();
            }
        } else {
            return super.getMinScaleValue();
        }
    }

    /**
     * Decides once per gesture whether a one-finger drag is a vertical swipe that may start a
     * pull, and records which tile matched and where on the image the finger was. handleScroll
     * feeds it only until isCaptureFinished; calling captureMotionEvent after that throws, and
     * reset must run before the next gesture.
     */
    static class TouchCapture {

        private final float touchSlop;
        private final TouchTileImageView view;
        private boolean pullDownEnabled = false;

        /**
         * Stays true until the first event, which performs the tile lookup.
         */
        private boolean isFirstEvent = true;

        /**
         * Raw screen position recorded after the tile lookup; 0,0 means not yet recorded.
         */
        private float downRawX;
        private float downRawY;

        private boolean isCaptureFinished;
        private boolean isVerticalSwipe;
        /**
         * Finger position as a fraction of the display rect's size; handleScroll uses it to keep
         * the same image point under the finger while scaling.
         */
        private float pivotXRatio;
        private float pivotYRatio;
        private MotionPath activeTile;

        private TouchCapture(float pagingTouchSlop, TouchTileImageView view) {
            this.pullDownEnabled = false;
            this.isFirstEvent = true;
            this.downRawX = 0;
            this.downRawY = 0;
            this.pivotXRatio = 0;
            this.pivotYRatio = 0;
            this.isCaptureFinished = false;
            this.isVerticalSwipe = false;
            this.touchSlop = pagingTouchSlop;
            this.view = view;
        }

        private void setPullDownEnabled(boolean isPullDownEnabled) {
            this.pullDownEnabled = isPullDownEnabled;
        }

        private void captureMotionEvent(
                MotionEvent e2,
                float originXScrollDir,
                float originYScrollDir,
                float scrollX,
                float scrollY) {
            if (isCaptureFinished) {
                throw new IllegalStateException("captureMotionEvent is finished");
            }
            if (isFirstEvent) {
                isFirstEvent = false;
                // A non-zero clamped vertical delta means the image can still scroll vertically,
                // so the drag is treated as scrolling and never as a pull.
                if (scrollY != 0) {
                    isVerticalSwipe = false;
                    isCaptureFinished = true;
                    return;
                }
                activeTile = view.findMatchingTile();
            }
            // Zero in both coordinates marks the start as unrecorded, so this event only records
            // it.
            if (FloatUtil.isEqual(downRawX, 0) && FloatUtil.isEqual(downRawY, 0)) {
                downRawX = e2.getRawX();
                downRawY = e2.getRawY();
                return;
            }
            float diffRawX = e2.getRawX() - downRawX;
            float diffRawY = e2.getRawY() - downRawY;
            // Direction is decided only once the vertical raw distance passes the slop. Since
            // tan(45°) is 1, the swipe is vertical when |dy| exceeds |dx|; dy 30 with dx 20, for
            // example, is vertical. Horizontal movement alone never finishes the capture here.
            if (Math.abs(diffRawY) > touchSlop) {
                isCaptureFinished = true;
                if (Math.abs(diffRawY * Math.tan(Math.toRadians(45))) > Math.abs(diffRawX)) {
                    isVerticalSwipe = true;
                    // The raw start is cleared and the pivot is recorded in view coordinates.
                    // Example: finger x 540 on a rect starting at 40 with width 1000 gives 0.5.
                    downRawX = 0;
                    downRawY = 0;
                    RectF rectF = view.getCurrentDisplayRect();
                    pivotXRatio = (e2.getX() - rectF.left) /
                            rectF.width();
                    pivotYRatio = (e2.getY() - rectF.top) /
                            rectF.height();
                } else {
                    // 水平方向的拖动不记录
                    isVerticalSwipe = false;
                }
            }
        }

        private boolean isCaptureFinished() {
            return this.isCaptureFinished;
        }

        private void finishCapture() {
            this.isCaptureFinished = true;
        }

        private boolean isVerticalSwipe() {
            // Reports false whenever pull-down is disabled, whatever direction was recorded.
            if (!pullDownEnabled) {
                return false;
            }
            return this.isVerticalSwipe;
        }

        private MotionPath getActiveTile() {
            return activeTile;
        }

        private void reset() {
            isFirstEvent = true;
            isCaptureFinished = false;
            isVerticalSwipe = false;
            downRawX = 0;
            downRawY = 0;
            activeTile = null;
            pivotXRatio = 0;
            pivotYRatio = 0;
        }
    }

    // 滑动处理
    private void handleScroll(MotionEvent e2, float originXScrollDir, float originYScrollDir) {
        // Routes one scroll step into free translation during multi-touch, clamped panning, a
        // pull-to-dismiss move, or damped edge dragging; the deltas are the finger's movement in
        // pixels.
        if (hasMultiTouch && !isPullingDown) {
            // 多指触控缩放过程滑动，不拦截
            translateBy(originXScrollDir, originYScrollDir);
            return;
        }
        // The deltas are clamped so no image edge is dragged past the matching view edge; a zero
        // means that axis cannot move in that direction.
        int scrollX = computeHorizontalDelta(originXScrollDir);
        int scrollY = computeVerticalDelta(originYScrollDir);
        // When the image can move on both axes the drag is plain panning, and the capture is
        // closed so a pull cannot start later in this gesture.
        if (scrollX != 0 && scrollY != 0 && !isPullingDown) {
            // 两个方向都可滚动且未在下拉中
            translateBy(scrollX, scrollY);
            motionCapture.finishCapture();
            return;
        }
        boolean pullJustStarted = false;
        // Each event goes to the capture until it decides; a vertical decision with a matched tile
        // turns the gesture into a pull.
        if (!motionCapture.isCaptureFinished()) {
            motionCapture.captureMotionEvent(e2, originXScrollDir, originYScrollDir, scrollX, scrollY);
            if (motionCapture.isCaptureFinished() && motionCapture.isVerticalSwipe()) {
                activeTile = motionCapture.getActiveTile();
                if (activeTile != null) {
                    // 开始下拉
                    isPullingDown = true;
                    pullJustStarted = true;
                    accumulatedScrollY = 0;
                }
            }
        }
        if (activeTile != null) {
            // The event that starts the pull moves nothing, so the pull begins from the current
            // position.
            if (pullJustStarted) {
                accumulatedScrollY = 0;
                return;
            }
            accumulatedScrollY += originYScrollDir;
            // 下拉过程处理缩放、平移、背景透明度渐变
            if (pullDownToDismissStyle == PullDownToDismissStyle.TransitionAndScale) {
                // The tile supplies the target scale for the pull distance, and its ratio to the
                // current scale goes through scaleIfNeeded at the finger, so the scale limits
                // still apply.
                float currentScaleFactor = MatrixUtil.getScale(getCurrentDisplayMatrix());
                float targetScaleFactor = activeTile.computeScale(
                        currentScaleFactor,
                        getMinScaleValue(),
                        getCurrentDisplayRect(),
                        getViewRect(),
                        accumulatedScrollY);
                float factor = targetScaleFactor / currentScaleFactor;
                scaleIfNeeded(factor, e2.getX(), e2.getY());
                RectF displayRect = getCurrentDisplayRect();
                // 计算当前接触点的焦点坐标
                float focusX = displayRect.left + displayRect.width() *
                        motionCapture.pivotXRatio;
                float focusY = displayRect.top + displayRect.height() *
                        motionCapture.pivotYRatio;
                translateBy(e2.getX() - focusX, e2.getY() - focusY);
            } else if (pullDownToDismissStyle == PullDownToDismissStyle.Transition) {
                translateBy(0, originYScrollDir);
            }
            // Alpha is recomputed after every move from the resulting scale and the pull distance.
            float scaleFactor = MatrixUtil.getScale(getCurrentDisplayMatrix());
            float currentAlpha = activeTile.computeAlpha(
                    scaleFactor,
                    getMinScaleValue(),
                    getCurrentDisplayRect(),
                    getViewRect(),
                    accumulatedScrollY);
            updateBackgroundAlpha(currentAlpha);
            return;
        }
        boolean isOutBounds = false;
        // Drags the capture classed as non-vertical, and vertical drags without a tile, go through
        // the edge damping check.
        if (motionCapture.isCaptureFinished() && !motionCapture.isVerticalSwipe()) {
            isOutBounds = true;
        } else if (motionCapture.isCaptureFinished() && motionCapture.isVerticalSwipe()
                && activeTile == null) {
            isOutBounds = true;
        }
        // 内部边缘滞留效果
        if (isOutBounds) {
            // With edge bounce on, a vertical drag that cannot scroll, on an image at least as
            // tall as the view whose top offset and bottom gap are each under 40dp, moves at a
            // quarter rate. The cast comes before the division, so 10.7 becomes 10 / 4 = 2.
            if (bounceEdgeEffect && originYScrollDir != 0 && scrollY == 0 && getCurrentDisplayRect().height() >= getHeight()) {
                int bounceThreshold = (int) dpToPx(40);
                if (getCurrentDisplayRect().top < bounceThreshold && getHeight() - getCurrentDisplayRect().bottom < bounceThreshold) {
                    scrollY = (int) originYScrollDir / 4;
                }
            }
        }
        translateBy(scrollX, scrollY);
    }

    // 开启惯性滑动回弹效果
    public void setBounceFlingEffect(boolean enable) {
        this.bounceFlingEffect = enable;
    }

    // 开启边缘滞留回弹效果
    public void setBounceEdgeEffect(boolean enable) {
        this.bounceEdgeEffect = enable;
    }

    // 开启缩放阻尼回弹效果
    public void setBounceScaleEffect(boolean enable) {
        this.bounceScaleEffect = enable;
    }

    private void updateBackgroundAlpha(float alpha) {
        // Reports alpha to the callback and stores it as the start value for both alpha animators.
        if (callback != null) {
            callback.onAlphaChanged(alpha);
        }
        backgroundAlpha = alpha;
    }

    @Nullable
    @Override
    public Animator getAlphaToFullTransparentAnimator() {
        // Fades from the current background alpha to 0, reporting each frame through
        // updateBackgroundAlpha.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(backgroundAlpha, 0);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float alpha = (Float) animation.getAnimatedValue();
                updateBackgroundAlpha(alpha);
            }
        });
        return alphaAnimator;
    }

    @Nullable
    @Override
    public Animator getAlphaToOpacityAnimator() {
        // Fades from the current background alpha to 1; restoreTile plays it together with its
        // matrix animation.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(backgroundAlpha, 1);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float alpha = (Float) animation.getAnimatedValue();
                updateBackgroundAlpha(alpha);
            }
        });
        return alphaAnimator;
    }

    // 惯性滚动，无法滚动时判断是否触发消失
    private void flingIfNeeded(float velocityX, float velocityY, float diffX, float diffY) {
        // 之前的动画未完成，跳过新的惯性控制
        if (restoreAnimator != null && restoreAnimator.isRunning()
                || isPullingDown || isScaleTransitioning) {
            return;
        }
        // Runs a fling within bounds, a spring-back that closes gaps, or, when nothing can move,
        // the flick-to-dismiss check. velocityY is captured here before it may be zeroed below, so
        // the dismiss check sees the real flick speed.
        final float finalVelocityY = velocityY;
        Runnable disappearBlock = new Runnable() {
            @Override
            public void run() {
                // Dismissal requires a mostly vertical flick longer than the distance threshold
                // and faster than the velocity threshold, and the current matrix must equal one of
                // the configuration's matrices for the current rotation; a callback returning true
                // disables gestures.
                if (Math.abs(diffY) > Math.abs(diffX)
                        && Math.abs(diffY) > swipeDistanceThreshold
                        && Math.abs(finalVelocityY) > swipeVelocityThreshold) {
                    Matrix currentMatrix = getCurrentDisplayMatrix();
                    Matrix[] currentTileMatrixs = configuration.getMatrices(getImageRotateDegrees());
                    if (currentTileMatrixs != null) {
                        boolean needDisappear = false;
                        for (int i = 0; i < currentTileMatrixs.length; i++) {
                            if (MatrixUtil.matrixEquals(currentMatrix, currentTileMatrixs[i])) {
                                needDisappear = true;
                                break;
                            }
                        }
                        if (needDisappear) {
                            if ((callback != null) && callback.onDismiss()) {
                                gestureDetector.disableGestures();
                            }
                        }
                    }
                }
            }
        };
        // 是否支持水平滑动
        boolean isHorizontalScroll = (canScrollHorizontally(1) || canScrollHorizontally(-1));
        // 是否支持竖直滑动
        boolean isVerticalScroll = (canScrollVertically(1) || canScrollVertically(-1));
        // Velocity on an axis that cannot scroll, or below the system minimum, is dropped; if both
        // are dropped, only the dismiss check runs.
        if (!isHorizontalScroll || Math.abs(velocityX) < minFlingVelocity) {
            velocityX = 0;
        }
        if (!isVerticalScroll || Math.abs(velocityY) < minFlingVelocity) {
            velocityY = 0;
        }
        if (velocityX == 0 && velocityY == 0) {
            disappearBlock.run();
            return;
        }
        final RectF rect = getCurrentDisplayRect();
        // An image that fits on both axes has nothing to fling.
        if (FloatUtil.isLessThanOrEqual(rect.width(), getWidth())
                && FloatUtil.isLessThanOrEqual(rect.height(), getHeight())) {
            log("flingIfNeeded isLessThanEqual(displayRect.width(), getWidth()) && isLessThanEqual(displayRect.height(), getHeight())");
            disappearBlock.run();
            return;
        }
        // Each range is how far an edge lies beyond the view. Example: left -300 and right 1380 in
        // a 1080-wide view give 300 on each side, so horizontal travel is bounded to -300..300.
        float leftRange = -rect.left;
        float topRange = -rect.top;
        float rightRange = rect.right - getWidth();
        float bottomRange = rect.bottom - getHeight();
        // With fling bounce on, the scroller may overshoot by 20dp before returning.
        final int overscrollX = (bounceFlingEffect ? (int) dpToPx(20) : 0);
        final int overscrollY = (bounceFlingEffect ? (int) dpToPx(20) : 0);
        // Reached only when one axis exceeds the view. That axis flings between its edges, while
        // the fitting axis is re-centred by a spring-back from 0 with both bounds at d, which
        // moves exactly d; width 1080 and centre 500 give d = 40.
        if (FloatUtil.isLessThanOrEqual(rect.width(), getWidth())
                || FloatUtil.isLessThanOrEqual(rect.height(), getHeight())) {
            if (FloatUtil.isLessThanOrEqual(rect.width(), getWidth())) {
                // y 惯性手势，水平居中
                flingRunner.flingVertical(0,
                        (int) velocityY,
                        (int) -bottomRange,
                        (int) topRange,
                        overscrollY);
                float finalDiffX = getWidth() / 2 - rect.centerX();
                int finalDiffInt = (int) finalDiffX;
                if (finalDiffInt != 0) {
                    flingRunner.springBackHorizontal(0,
                            finalDiffInt,
                            finalDiffInt);
                }

            } else {
                // x 惯性手势，垂直居中
                flingRunner.flingHorizontal(0,
                        (int) velocityX,
                        (int) -rightRange,
                        (int) leftRange,
                        overscrollX);
                float finalDiffY = getHeight() / 2 - rect.centerY();
                int finalDiffInt = (int) finalDiffY;
                if (finalDiffInt != 0) {
                    flingRunner.springBackVertical(0,
                            finalDiffInt,
                            finalDiffInt);
                }
            }
            return;
        }
        // An exact fit on all four sides leaves nothing to fling, so only the dismiss check runs.
        if (FloatUtil.isEqual(leftRange, 0) && FloatUtil.isEqual(topRange, 0)
                && FloatUtil.isEqual(rightRange, 0) && FloatUtil.isEqual(bottomRange, 0)) {
            disappearBlock.run();
            return;
        } else if (leftRange >= 0
                && rightRange >= 0
                && topRange >= 0
                && bottomRange >= 0) {
            flingRunner.flingHorizontal(0,
                    (int) velocityX,
                    (int) -rightRange,
                    (int) leftRange,
                    overscrollX);
            flingRunner.flingVertical(0,
                    (int) velocityY,
                    (int) -bottomRange,
                    (int) topRange,
                    overscrollY);
            return;
        } else {
            // Here both axes exceed the view and some edge shows a gap. An axis with a gap springs
            // back from 0 between 0 and the rounded gap, ending at the gap: a left edge at 30
            // gives leftRange -30 and a move of -30 that aligns it with 0. An axis without a gap
            // flings.
            int vx = 0;
            int vy = 0;
            int minX = 0;
            int maxX = 0;
            int minY = 0;
            int maxY = 0;
            int startX = 0;
            int startY = 0;
            vx = (int) velocityX;
            minX = (int) -rightRange;
            maxX = (int) leftRange;
            vy = (int) velocityY;
            minY = (int) -bottomRange;
            maxY = (int) topRange;
            if (leftRange <= 0 && rightRange >= 0) {
                int finalDiffInt = Math.round(leftRange);
                flingRunner.springBackHorizontal(startX,
                        0,
                        finalDiffInt);
            } else if (leftRange >= 0 && rightRange <= 0) {
                int finalDiffInt = -Math.round(rightRange);
                flingRunner.springBackHorizontal(startX,
                        finalDiffInt,
                        0);
            } else {
                // x 惯性手势
                flingRunner.flingHorizontal(startX, vx, minX, maxX, overscrollX);
            }
            if (topRange <= 0 && bottomRange >= 0) {
                int finalDiffInt = Math.round(topRange);
                flingRunner.springBackVertical(0,
                        0,
                        finalDiffInt);
            } else if (topRange >= 0 && bottomRange <= 0) {
                int finalDiffInt = -Math.round(bottomRange);
                flingRunner.springBackVertical(startY,
                        finalDiffInt,
                        0);
            } else {
                // y 惯性手势
                flingRunner.flingVertical(startY, vy, minY, maxY, overscrollY);
            }
        }
    }

    /**
     * Drives both OverScrollers from start position 0 and turns each frame's change in position
     * into translateBy, so fling positions are relative to where the image was at the start. It
     * reposts itself on the animation timeline until both scrollers finish.
     */
    class FlingRunnable implements Runnable {

        private OverScroller horizontalScroller;
        private OverScroller verticalScroller;
        private int lastScrollX = 0;
        private int lastScrollY = 0;
        /**
         * isInFrame and pendingPost defer a post requested while run executes until endFrame, so
         * removeCallbacks never runs during the current frame and at most one callback is queued.
         */
        private boolean pendingPost;
        private boolean isInFrame;

        FlingRunnable(Context context) {
            horizontalScroller = new OverScroller(context);
            verticalScroller = new OverScroller(context);
        }

        private void forceFinished(boolean finished) {
            horizontalScroller.forceFinished(finished);
            verticalScroller.forceFinished(finished);
        }

        private boolean isFinished() {
            return horizontalScroller.isFinished() && verticalScroller.isFinished();
        }

        @Override
        public void run() {
            beginFrame();
            // The non-short-circuit | advances both scrollers every frame, even when the first
            // already reports movement.
            if (horizontalScroller.computeScrollOffset()
                    | verticalScroller.computeScrollOffset()) {
                final int oldX = lastScrollX;
                final int oldY = lastScrollY;
                final int x = horizontalScroller.getCurrX();
                final int y = verticalScroller.getCurrY();
                final float diffX = x - oldX;
                final float diffY = y - oldY;
                log("computeScroll scrollX " + diffX);
                log("computeScroll scrollY " + diffY);
                lastScrollX = x;
                lastScrollY = y;
                translateBy(diffX, diffY);
                // awakenScrollBars returns false when it did not invalidate, so an invalidate is
                // posted to draw the new matrix.
                if (!awakenScrollBars()) {
                    // Keep on drawing until the animation has finished.
                    ViewCompat.postInvalidateOnAnimation(TouchTileImageView.this);
                }
                if (!(horizontalScroller.isFinished() && verticalScroller.isFinished())) {
                    postOnAnimation();
                } else {
                    log("computeScroll computeScrollOffset false");
                }
            }
            endFrame();
        }

        private void beginFrame() {
            pendingPost = false;
            isInFrame = true;
        }

        private void endFrame() {
            isInFrame = false;
            if (pendingPost) {
                postOnAnimation();
            }
        }

        void postOnAnimation() {
            if (isInFrame) {
                pendingPost = true;
            } else {
                removeCallbacks(this);
                ViewCompat.postOnAnimation(TouchTileImageView.this, this);
            }
        }

        void flingHorizontal(int startX, int velocityX, int minX, int maxX, int overscroll) {
            log("flingX startX " + startX + " minX " + minX + " maxX " + maxX);
            // Callers pass a start of 0, and resetting lastScrollX to match makes the first
            // frame's delta the real movement.
            lastScrollX = 0;
            horizontalScroller.fling(startX, 0, velocityX, 0,
                    minX, maxX,
                    0, 0,
                    overscroll,
                    0);
            postOnAnimation();
        }

        void flingVertical(int startY, int velocityY, int minY, int maxY, int overscroll) {
            log("flingY startY " + startY + " minY " + minY + " maxY " + maxY);
            lastScrollY = 0;
            verticalScroller.fling(0, startY, 0, velocityY,
                    0, 0,
                    minY, maxY,
                    0,
                    overscroll);
            postOnAnimation();
        }

        void springBackHorizontal(int startX, int minX, int maxX) {
            log("springBackX startX " + startX + " minX " + minX + " maxX " + maxX);
            lastScrollX = 0;
            horizontalScroller.springBack(startX, 0, minX, maxX, 0, 0);
            postOnAnimation();
        }

        void springBackVertical(int startY, int minY, int maxY) {
            log("springBackY startY " + startY + " minY " + minY + " maxY " + maxY);
            lastScrollY = 0;
            verticalScroller.springBack(0, startY, 0, 0, minY, maxY);
            postOnAnimation();
        }
    }

    @Override
    public void cancelAnimations() {
        // After the superclass cancel, stops flings and ends both animators, which jumps them to
        // their final matrices.
        super.cancelAnimations();
        flingRunner.forceFinished(true);
        if (restoreAnimator != null) {
            restoreAnimator.end();
            restoreAnimator = null;
        }
        if (boundsAnimator != null) {
            boundsAnimator.end();
            boundsAnimator = null;
        }
    }

    private float dpToPx(float dp) {
        // Converts dp with the display metrics; 40dp at density 2.75, for example, is 110 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics());
    }

    // 双击手势
    private void animateToBounds(float px, float py) {
        // Ignored while a double-tap zoom runs; a running restore is ended first, so the zoom
        // starts from its final state.
        if (boundsAnimator != null) {
            if (boundsAnimator.isRunning()) {
                return;
            }
        }
        if (restoreAnimator != null) {
            if (restoreAnimator.isRunning()) {
                restoreAnimator.end();
                restoreAnimator = null;
            }
        }
        // The configuration picks a target from the current matrix and rotation, but only its
        // scale is used: it is applied around the tap point and the position is fixed afterwards.
        // With no target there is no zoom.
        Matrix boundsMatrix = configuration.getBestMatrix(getCurrentDisplayMatrix(), getImageRotateDegrees());
        if (boundsMatrix == null) {
            return;
        }
        float newScaleValue = MatrixUtil.getScale(boundsMatrix);
        final Matrix endMatrix = new Matrix(getCurrentDisplayMatrix());
        float currentScaleValue = MatrixUtil.getScale(endMatrix);
        endMatrix.postScale(
                newScaleValue / currentScaleValue,
                newScaleValue / currentScaleValue, px, py);

        // 尝试将占满屏幕
        RectF originRect = getBaseOriginDisplayRect();
        RectF tempRect = new RectF();
        endMatrix.mapRect(tempRect, originRect);

        // Both edge checks read the rect from before any translation. For an image at least as
        // wide as the view, a left gap is closed and a right gap is closed; a narrower image is
        // centred. Example: view 1080 and rect 100..1500 shift by -100.
        if (FloatUtil.isGreaterThanOrEqual(tempRect.width(), getWidth())) {
            if (FloatUtil.isGreaterThan(tempRect.left, 0)) {
                // 贴左
                endMatrix.postTranslate(-tempRect.left, 0);
            }
            if (FloatUtil.isLessThanOrEqual(tempRect.right, getWidth())) {
                // 贴右
                endMatrix.postTranslate(getWidth() - tempRect.right, 0);
            }
        } else {
            // 居中
            endMatrix.postTranslate(getWidth() / 2 - tempRect.centerX(), 0);
        }
        if (FloatUtil.isGreaterThanOrEqual(tempRect.height(), getHeight())) {
            // 贴上
            if (FloatUtil.isGreaterThan(tempRect.top, 0)) {
                endMatrix.postTranslate(0, -tempRect.top);
            }
            // 贴下
            if (FloatUtil.isLessThanOrEqual(tempRect.bottom, getHeight())) {
                endMatrix.postTranslate(0, getHeight() - tempRect.bottom);
            }
        } else {
            // 垂直居中
            endMatrix.postTranslate(0, getHeight() / 2 - tempRect.centerY());
        }

        // Not nulled when it ends, so the next double tap relies on isRunning.
        boundsAnimator = ValueAnimator.ofObject(
                new MatrixEvaluator(),
                new Object[]{
                        new Matrix(getCurrentDisplayMatrix()),
                        endMatrix
                });
        boundsAnimator.setInterpolator(getInterpolator());
        boundsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Matrix matrix = (Matrix) animation.getAnimatedValue();
                setImageMatrix(new Matrix(matrix));
            }
        });
        boundsAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        boundsAnimator.start();
    }

    /**
     * scrollbars
     */

    private void initScrollbarsCompat() {
        // Calls View's initializeScrollbars by reflection with an empty attribute array so the
        // view can draw scrollbars; the three reflection exceptions are printed and ignored, and
        // the array is recycled after them.
        TypedArray array = getContext().getTheme().obtainStyledAttributes(new int[0]);
        try {
            Method method = View.class.getDeclaredMethod("initializeScrollbars", TypedArray.class);
            method.invoke(this, array);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        array.recycle();
    }

    protected int computeHorizontalScrollRange() {
        // Range is the image width rounded, never less than the view width; offset is how far the
        // left edge sits left of 0; extent is the view width. Example: width 2160 with left -540
        // gives range 2160, offset 540, extent 1080.
        return Math.max((int) (getCurrentDisplayRect().width() + 0.5f), getWidth());
    }

    protected int computeHorizontalScrollOffset() {
        return Math.max(-(int) (getCurrentDisplayRect().left + 0.5f), 0);
    }

    protected int computeHorizontalScrollExtent() {
        return getWidth();
    }

    protected int computeVerticalScrollRange() {
        // Vertical counterpart, using height and top.
        return Math.max((int) (getCurrentDisplayRect().height() + 0.5f), getHeight());
    }

    protected int computeVerticalScrollOffset() {
        return Math.max(-(int) (getCurrentDisplayRect().top + 0.5f), 0);
    }

    protected int computeVerticalScrollExtent() {
        return getHeight();
    }

    private int computeHorizontalDelta(float originDelta) {
        // Clamps a horizontal drag so the image stops where an edge meets the view edge, returning
        // 0 when nothing can move that way. Example: left -50 and right 1200 in a 1080-wide view
        // give 50 for a request of +80 and -80 for a request of -80.
        int scrollDelta = (int) originDelta;
        RectF rect = getCurrentDisplayRect();
        float leftRange = rect.left;
        float topRange = rect.top;
        float rightRange = rect.right - getWidth();
        float bottomRange = rect.bottom - getHeight();
        if (FloatUtil.isGreaterThanOrEqual(leftRange, 0) && FloatUtil.isLessThan(rightRange, 0)) {
            // 正常显示范围，不需要水平滚动
            scrollDelta = 0;
        } else if (FloatUtil.isGreaterThanOrEqual(leftRange, 0) && FloatUtil.isGreaterThan(rightRange, 0)) {
            // 显示区域不覆盖左侧，覆盖右侧，只能向右滚动
            if (originDelta > 0) {
                scrollDelta = 0;
            } else if (originDelta < 0) {
                scrollDelta = (int) -Math.min(Math.abs(rightRange), Math.abs(originDelta));
            }
        } else if (FloatUtil.isLessThanOrEqual(leftRange, 0) && FloatUtil.isLessThan(rightRange, 0)) {
            // 覆盖左侧，不覆盖右侧，只能向左滚动
            if (originDelta > 0) {
                scrollDelta = (int) Math.min(Math.abs(leftRange), Math.abs(originDelta));
            } else if (originDelta < 0) {
                scrollDelta = 0;
            }
        } else if (FloatUtil.isLessThanOrEqual(leftRange, 0) && FloatUtil.isGreaterThan(rightRange, 0)) {
            // 覆盖左右两侧，可以向左或向右滚动
            if (originDelta > 0) {
                scrollDelta = (int) Math.min(Math.abs(leftRange), Math.abs(originDelta));
            } else if (originDelta < 0) {
                scrollDelta = (int) -Math.min(Math.abs(rightRange), Math.abs(originDelta));
            }
        }
        return scrollDelta;

    }

    private int computeVerticalDelta(float originDelta) {
        // Same clamping on the vertical axis with top and bottom; handleScroll and TouchCapture
        // rely on a zero result to tell that a vertical drag cannot scroll.
        int scrollDelta = (int) originDelta;
        RectF rect = getCurrentDisplayRect();
        float leftRange = rect.left;
        float topRange = rect.top;
        float rightRange = rect.right - getWidth();
        float bottomRange =  rect.bottom - getHeight();
        if (FloatUtil.isGreaterThanOrEqual(topRange, 0) && FloatUtil.isLessThan(bottomRange, 0)) {
            scrollDelta = 0;
        } else if (FloatUtil.isGreaterThanOrEqual(topRange, 0) && FloatUtil.isGreaterThan(bottomRange, 0)) {
            // 显示区域不覆盖顶部，覆盖底部，只能向下滚动
            if (originDelta > 0) {
                scrollDelta = 0;
            } else if (originDelta < 0) {
                scrollDelta = (int) -Math.min(Math.abs(bottomRange), Math.abs(originDelta));
            }
        } else if (FloatUtil.isLessThanOrEqual(topRange, 0) && FloatUtil.isLessThan(bottomRange, 0)) {
            // 覆盖顶部，不覆盖底部，只能向上滚动
            if (originDelta > 0) {
                scrollDelta = (int) Math.min(Math.abs(topRange), Math.abs(originDelta));
            } else if (originDelta < 0) {
                scrollDelta = 0;
            }
        } else if (FloatUtil.isLessThanOrEqual(topRange, 0) && FloatUtil.isGreaterThan(bottomRange, 0)) {
            // 覆盖顶部和底部，可以向上或向下滚动
            if (originDelta > 0) {
                scrollDelta = (int) Math.min(Math.abs(topRange), Math.abs(originDelta));
            } else if (originDelta < 0) {
                scrollDelta = (int) -Math.min(Math.abs(bottomRange), Math.abs(originDelta));
            }
        }
        return scrollDelta;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Probes with a one-pixel drag: a positive direction asks whether the content can move
        // left, matching View's convention that positive means scrolling toward the right.
        if (direction > 0) {
            return computeHorizontalDelta(-1) != 0;
        } else {
            return computeHorizontalDelta(1) != 0;
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Same probe on the vertical axis; flingIfNeeded uses both to drop velocity on axes that
        // cannot move.
        if (direction > 0) {
            return computeVerticalDelta(-1) != 0;
        } else {
            return computeVerticalDelta(1) != 0;
        }
    }

    @Override
    public void onBeforeAnimate() {
        super.onBeforeAnimate();
        // Stops any fling before the animation begins, so a fling does not keep translating the
        // image while the animation sets the matrix.
        flingRunner.forceFinished(true);
    }
}
