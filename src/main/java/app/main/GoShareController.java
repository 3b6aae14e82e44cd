/*
 * Ties a video-save dialog to one ShareContent: showing it reports a show event, confirming
 * launches the share target app for the content's channel and reports a submit, and closing
 * without confirming reports a cancel with the elapsed share time. The listener built in the
 * constructor is handed to the dialog through bindData, and the submitted flag that onConfirm and
 * onDismiss share decides which of the two outcomes a dismissal reports. The activity is held
 * weakly, and show and dismiss do nothing once it is gone or finishing.
 */
package app.main;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 去分享
 */
public class GoShareController {

    private ShareContent shareData;
    private IVideoSaveDialog dialog;
    private IVideoSaveDialog.Listener listener;


    private boolean submitted;

    private WeakReference<Activity> activityRef;

    public GoShareController(Activity activity, ShareContent shareData,
                             IVideoSaveDialog dialog) {
        this.dialog = dialog;
        this.shareData = shareData;
        this.activityRef = new WeakReference<>(activity);

        listener = new IVideoSaveDialog.Listener() {
            @Override
            public void onConfirm(boolean isClick) {
                // Set before dismiss() below, because the dialog's dismiss calls back into
                // onDismiss, which must then skip the cancel report.
                submitted = true;

                Activity activity = activityRef.get();

                // If the activity was collected, the app launch and result dispatch are skipped,
                // but the callback and the report still run.
                if (activity != null) {

                    ShareLauncher.launch(activity, shareData.getShareChannelType());
                    ShareResultDispatcher.dispatch(ShareResultDispatcher.RESULT_APP_LAUNCHED,
                            shareData);
                }

                if (shareData.getEventCallback() != null) {
                    shareData.getEventCallback().onEvent(DialogType.TOKEN_NORMAL,
                            DialogEvent.CLICK,
                            ShareContentType.VIDEO,
                            shareData);
                }

                ShareEventReporter.reportAction(shareData, "go_share", "submit");

                if (isClick) {
                    dismiss();
                }
            }

            @Override
            public void onDismiss() {

                if (!submitted) {
                    ShareEventReporter.reportAction(shareData, "go_share", "cancel");

                    if (shareData != null && shareData.getEventCallback() != null) {
                        shareData.getEventCallback()
                                .onEvent(DialogType.TOKEN_NORMAL, DialogEvent.DISMISS, ShareContentType.VIDEO, shareData);
                    }

                    ShareMonitor.monitorShareResult(2, System.currentTimeMillis() - ShareMonitor.shareStartTime);
                }
            }
        };

        if (dialog != null) {
            dialog.bindData(shareData, listener);
        }
    }


    public void dismiss() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }


        if (dialog != null && dialog.isShowing()) {
            // Any exception from dismissing is swallowed.
            try {
                dialog.dismiss();
            } catch (Throwable e) {

            }
        }

    }

    public void show() {

        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (dialog != null) {
            dialog.show();
        }
        // Reported even when no dialog was supplied.
        ShareEventReporter.reportShow(shareData, "go_share");
        if (shareData.getEventCallback() != null) {
            shareData.getEventCallback().onEvent(DialogType.TOKEN_NORMAL, DialogEvent.SHOW, ShareContentType.VIDEO, shareData);
        }
    }

}
