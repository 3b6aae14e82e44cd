/*
 * Tracks the most recently created or resumed activity through a weak reference and forwards each
 * Application lifecycle callback to a shared list of ActivityCallbacks. Resume and pause go to
 * ShareManager first, then to the list. For a FragmentActivity it also registers a fragment
 * listener, so each fragment created in it, nested ones included, is reported with its host
 * activity. The list and the top reference are static, so every tracker instance reads and writes
 * the same state.
 */
package app.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registered by SdkCoreData.init: keeps the top (last resumed) activity and forwards each
 * lifecycle step, and fragment creation in support activities, to the added ActivityCallbacks.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks, ActivityProvider {
    /**
     * Copy-on-write, so callbacks can be added or removed from another thread, or from inside a
     * callback, while a loop walks its own snapshot.
     */
    private static final List<ActivityCallbacks> CALLBACKS = new CopyOnWriteArrayList<>();
    /**
     * Weak, so a finished activity is not kept alive by this field; volatile, so getActivity on
     * any thread sees the latest assignment.
     */
    private static volatile WeakReference<Activity> top = new WeakReference<>(null);

    public static void addCallbacks(ActivityCallbacks callbacks) {
        CALLBACKS.add(callbacks);
    }

    public static void removeCallbacks(ActivityCallbacks callbacks) {
        CALLBACKS.remove(callbacks);
    }

    /** The activity resumed last, or null when none is alive. */
    @Override
    public Activity getActivity() {
        return top.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set on create as well as on resume, so getActivity already returns the activity before
        // its first onResume.
        top = new WeakReference<>(activity);
        // The true flag passed with the listener below makes child fragments of fragments report
        // as well.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                    new FragmentManager.FragmentLifecycleCallbacks() {
                        @Override
                        public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle state) {
                            for (ActivityCallbacks c : CALLBACKS) {
                                c.onFragmentCreated(activity, f);
                            }
                        }
                    }, true);
        }
        for (ActivityCallbacks c : CALLBACKS) {
            c.onActivityCreated(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (ActivityCallbacks c : CALLBACKS) {
            c.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        top = new WeakReference<>(activity);
        ShareManager.getInstance().onActivityResumed(activity);
        for (ActivityCallbacks c : CALLBACKS) {
            c.onActivityResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ShareManager.getInstance().onActivityPaused(activity);
        for (ActivityCallbacks c : CALLBACKS) {
            c.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ActivityCallbacks c : CALLBACKS) {
            c.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is still the one held; if another activity
        // resumed in between, top keeps pointing at it.
        if (top.get() == activity) {
            top = new WeakReference<>(null);
        }
        for (ActivityCallbacks c : CALLBACKS) {
            c.onActivityDestroyed(activity);
        }
    }
}
