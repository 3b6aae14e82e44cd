/*
 * Lets code obtain an Activity on demand from whatever object supplies one.
 */
package app.main;

import android.app.Activity;

public interface ActivityProvider {

    Activity getActivity();
}
