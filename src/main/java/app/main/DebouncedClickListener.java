/*
 * Runs a subclass's onDebouncedClick for the first click and drops further clicks on the same
 * listener until intervalMs later, when a main-thread handler shared by all instances turns that
 * listener's enabled flag back on.
 */
package app.main;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 防抖动点击事件（防重复点击）
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final long defaultIntervalMs = 500;

    private boolean enabled = true;
    private final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            enabled = true;
        }
    };

    private long intervalMs;

    public DebouncedClickListener() {
        this(defaultIntervalMs);
    }

    public DebouncedClickListener(long intervalMs) {
        this.intervalMs = intervalMs;

    }

    @Override
    public final void onClick(View view) {
        if (enabled) {
            enabled = false;
            // The reset is queued before the callback, so the delay counts from the click; a
            // change to intervalMs applies only from the next accepted click.
            mainHandler.postDelayed(resetRunnable, intervalMs);
            onDebouncedClick(view);
        }
    }

    public abstract void onDebouncedClick(View view);

    public long getIntervalMs() {
        return intervalMs;
    }

    public void setIntervalMs(long intervalMs) {
        this.intervalMs = intervalMs;
    }

}
