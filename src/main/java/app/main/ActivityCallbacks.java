/*
 * Declares the callbacks an implementer receives for activity lifecycle steps and for fragment
 * creation; each gets the activity concerned, and fragment creation also gets the fragment.
 */
package app.main;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * 生命周期分发
 */
public interface ActivityCallbacks {
    void onActivityResume(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityCreated(Activity activity);

    void onFragmentCreated(Activity activity, Fragment fragment);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);

    void onActivityStarted(Activity activity);
}
