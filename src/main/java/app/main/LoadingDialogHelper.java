/*
 * Both methods run their work on the activity's UI thread and return at once for a null or
 * finishing activity.
 */
package app.main;

import android.app.Activity;

import game_sdk.packers.rocket_sdk.R;

import timber.log.Timber;

/**
 * Shows or dismisses the loading dialog.
 **/
public class LoadingDialogHelper {
    /**
     * One dialog is shared across calls while they come from the activity that created it; a call
     * from another activity makes a new one there.
     */
    private static volatile LoadingDialog loadingDialog;

    public static void show(final Activity activity) {
        if (activity == null || activity.isFinishing()){
            return;
        }
        activity.runOnUiThread(() -> {
            if (null == loadingDialog || loadingDialog.getOwnerActivity() != activity){
                LoadingDialog tempLoadingDialog = new LoadingDialog(activity, R.style.loading_material_dialog_style);
                tempLoadingDialog.setCancelable(true);
                loadingDialog = tempLoadingDialog;
            }
            loadingDialog.setCanceledOnTouchOutside(true);
            // Finishing is checked again because the activity may start finishing between posting
            // and running this block; a dialog already showing is left as is.
            if (loadingDialog.isShowing()
                    || activity.isFinishing()) {
                return;
            }
            // Exceptions from show are printed and swallowed, so a failed show never reaches the
            // caller.
            try {
                loadingDialog.show();
            }catch (Exception exception){
                exception.printStackTrace();
            }
        });
    }

    public static void dismiss(Activity activity) {
        if (activity == null || activity.isFinishing()){
            return;
        }
        activity.runOnUiThread(() -> {
            try {
                // Acts on whichever dialog is stored, even one created for a different activity
                // than the one passed in.
                if (activity.isFinishing() || loadingDialog == null || !loadingDialog.isShowing()) return;
                loadingDialog.dismiss();
            } catch (Exception e) {
                Timber.tag("gsdk").e(e);
            }
        });
    }
}
