/*
 * A Dialog that observes its AppCompatActivity's lifecycle so it is not shown or animated once the
 * activity is finishing or destroyed. showDialog checks canShowDialog, starts a scale-and-fade-in
 * on animView if one is set, then shows. dismissAnimated plays the reverse animation and dismisses
 * when it ends, or dismisses at once when there is no animView. The static currentDialog is
 * cleared after each dismissal made through dismissAnimated.
 */
package com.bytedance.ttgame.framework.module.widget;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

public class LifecycleDialog extends Dialog implements LifecycleObserver {

    /**
     * Dismisses at once: the activity is finishing, so dismissAnimated would do nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onActivityDestroy() {
        if (isShowing()) dismiss();
        // Set after dismissing so that later showDialog and dismissAnimated calls do nothing.
        destroyed = true;
    }

    /**
     * When null, both animated paths fall back to a plain show or dismiss.
     */
    protected View animView = null;
    private AppCompatActivity activity;
    /**
     * Shared by every instance, not per dialog.
     */
    protected static LifecycleDialog currentDialog;
    private boolean destroyed;

    public LifecycleDialog(@NonNull Context context) {
        super(context);
        // Only an AppCompatActivity context gets lifecycle tracking. With any other context
        // activity stays null, canShowDialog returns false, and showDialog never shows.
        if (context instanceof AppCompatActivity) {
            activity = (AppCompatActivity) context;
            activity.getLifecycle().addObserver(this);
        }
    }

    public LifecycleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        if (context instanceof AppCompatActivity) {
            activity = (AppCompatActivity) context;
            activity.getLifecycle().addObserver(this);
        }
    }

    /**
     * Registers no observer and leaves activity null, so showDialog and dismissAnimated do nothing
     * for dialogs built with this constructor.
     */
    protected LifecycleDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    protected boolean canShowDialog() {
        // The isShowing check stops a second showDialog call from restarting the animation on a
        // dialog that is already visible.
        return activity != null && !activity.isFinishing() && !destroyed && !isShowing();
    }

    public void showDialog() {

        if (canShowDialog()) {
            if (getAnimView() != null) {
                getAnimView().startAnimation(createShowAnimation());
            }
            show();
        }

    }


    public void dismissAnimated() {
        if (activity != null && !activity.isFinishing() && !destroyed && isShowing()) {
            if (getAnimView() != null) {
                // The dialog stays visible here; the hide animation's end listener dismisses it.
                getAnimView().startAnimation(createHideAnimation());
            } else {
                dismiss();
                currentDialog = null;
            }
        }
    }

    public Animation createShowAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setInterpolator(new LinearInterpolator());
        // Grows from scale 0 to 1 around the view's centre (pivot at 0.5 of its own width and
        // height) while fading alpha from 0 to 1. Both run over animDuration, 100 ms by default.
        ScaleAnimation scaleAnim = new ScaleAnimation(
                0f, 1f,  // X轴的开始值和结束值
                0f, 1f  // Y轴的开始值和结束值
                , Animation.RELATIVE_TO_SELF, 0.5f
                , Animation.RELATIVE_TO_SELF, 0.5f
        );
        // A cubic Bezier with control points (0.14, 1) and (0.34, 1) gives a steep ease-out, so
        // most of the growth happens early.
        scaleAnim.setInterpolator(PathInterpolatorCompat.create(.14f, 1, .34f, 1));
        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(alphaAnim);
        animationSet.setDuration(animDuration);
        return animationSet;
    }

    public Animation createHideAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
        alphaAnim.setInterpolator(new LinearInterpolator());
        ScaleAnimation scaleAnim = new ScaleAnimation(
                1f, 0f,  // X轴的开始值和结束值
                1f, 0f  // Y轴的开始值和结束值
                , Animation.RELATIVE_TO_SELF, 0.5f
                , Animation.RELATIVE_TO_SELF, 0.5f
        );
        scaleAnim.setInterpolator(PathInterpolatorCompat.create(.14f, 1, .34f, 1));
        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(alphaAnim);
        animationSet.setDuration(animDuration);
        // fillAfter keeps the view at scale 0 and alpha 0 after the animation. Without it, the
        // view would snap back to full size before the posted dismissal runs.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {         //取消弹窗动画播放完毕监听器，   当播放完毕的时候 dismiss弹窗

                if (getAnimView() != null) {
                    // Posted to the view's queue so dismissal runs after this animation callback
                    // returns. LifecycleDialog.super.dismiss calls Dialog.dismiss directly,
                    // bypassing any dismiss override.
                    getAnimView().post(new Runnable() {
                        @Override
                        public void run() {
                            LifecycleDialog.super.dismiss();
                            currentDialog = null;
                        }
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animationSet;
    }

    //动画目标View
    public View getAnimView() {
        return animView;
    }

    //动画目标View
    public void setAnimView(View animView) {
        this.animView = animView;
    }

    /**
     * Duration in milliseconds, applied to both the show and hide animation sets.
     */
    private int animDuration = 100;
}
