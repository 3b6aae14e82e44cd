/*
 * A dialog whose whole content is a ProgressBar spinner, built when the dialog is first created.
 */
package app.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

/** A spinner dialog. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity, int themeRes) {
        super(activity, themeRes);
        // Records the activity so that getOwnerActivity returns it later.
        setOwnerActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(getContext()));
    }
}
