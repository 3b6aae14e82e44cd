/*
 * Pins a view to the bottom of a CoordinatorLayout, slides it down out of sight as nested content
 * scrolls forward and slides it back as the content scrolls back. onLayoutChild places it,
 * onNestedPreScroll adds scroll into scrollOffset and applies it as translation, and an optional
 * ScrollListener hears each applied move.
 */
package com.bytedance.ttgame.module.webview;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<View> {
    /**
     * Current downward shift in pixels, kept between 0 and the child's height.
     */
    private int scrollOffset = 0;
    private ScrollListener scrollListener;

    public interface ScrollListener{
        void onScrolled(View child, View target);
    }

    public BottomNavigationViewBehavior() {
        super();
    }

    public BottomNavigationViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // The top margin puts the child flush with the bottom: a parent 1920 px tall and a child
        // 150 px tall give 1770.
        lp.topMargin = parent.getMeasuredHeight() - child.getMeasuredHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return false;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes, int type) {
        // Accepts every nested scroll on either axis, so onNestedPreScroll sees them all; only dy
        // is used.
        return true;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // A move is skipped when the child is already fully hidden and the scroll goes further
        // down, or fully shown and the scroll goes up, so the listener hears only moves that can
        // change the position.
        boolean isScrollDown = dy > 0 && child.getTranslationY() >= child.getHeight();
        boolean isScrollUp = dy < 0 && child.getTranslationY() <= 0;
        if (!isScrollDown && !isScrollUp) {
            //控制top幅度
            scrollOffset += dy;
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
            if (scrollOffset > child.getHeight()) {
                scrollOffset = child.getHeight();
            }
            //设置child浮层坐标
            child.setTranslationY(scrollOffset);
            if (null != scrollListener) {
                scrollListener.onScrolled(child, target);
            }
        }
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void reset() {
        // Only the stored offset is zeroed; the child's translation keeps its value until the next
        // applied scroll.
        this.scrollOffset = 0;
    }
}
