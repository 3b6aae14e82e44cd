/*
 * Drives the share-token guide dialog for one ShareContent: show reports a lead_share show,
 * confirm runs a ShareAction on the content and reports a submit, and a dismissal before any
 * confirm reports a cancel plus the time since ShareMonitor.shareStartTime. The submitted flag set
 * in onConfirm keeps the dismissal that follows a clicked confirm from counting as a cancel.
 */
package app.main;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 分享Token引导弹窗
 */
public class TokenGuideController {

    private ShareContent shareData;
    private IVideoShareDialog tokenDialog;
    private IVideoShareDialog.Listener listener;


    private boolean submitted;

    private WeakReference<Activity> activityRef;

    public TokenGuideController(Activity activity, ShareContent shareData, IVideoShareDialog dialog) {
        this.tokenDialog = dialog;
        this.shareData = shareData;
        this.activityRef = new WeakReference<>(activity);
        listener = new IVideoShareDialog.Listener() {
            @Override
            public void onConfirm(boolean isClick) {
                submitted = true;

                // Runs whether or not the activity is still alive; the weak activity reference
                // only gates show and dismiss.
                new ShareAction().execute(
                        shareData);

                if (shareData.getEventCallback() != null) {
                    shareData.getEventCallback()
                            .onEvent(DialogType.TOKEN_GUIDE, DialogEvent.CLICK,ShareContentType.VIDEO,  shareData);
                }

                ShareEventReporter.reportAction(shareData, "lead_share", "submit");
                // With isClick false the dialog stays open after the share action.
                if (isClick) {
                    dismiss();
                }
            }

            @Override
            public void onDismiss() {

                if (!submitted) {
                    ShareEventReporter.reportAction(shareData, "lead_share", "cancel");

                    // Once a confirm has happened, later dismissals report nothing, even if the
                    // dialog is shown again.
                    if (shareData != null && shareData.getEventCallback() != null) {
                        shareData.getEventCallback()
                                .onEvent(DialogType.TOKEN_GUIDE, DialogEvent.DISMISS, ShareContentType.VIDEO, shareData);
                    }

                    ShareMonitor.monitorShareResult(2, System.currentTimeMillis() - ShareMonitor.shareStartTime);
                }
            }
        };

        if (tokenDialog != null) {
            tokenDialog.bindData(shareData, listener);
        }
    }


    public void dismiss() {
        Activity activity = activityRef.get();
        // A finishing or collected activity makes dismiss a no-op, so the listener's onDismiss is
        // not called either.
        if (activity == null || activity.isFinishing()) {
            return;
        }


        if (tokenDialog != null && tokenDialog.isShowing()) {
            try {
                tokenDialog.dismiss();
            } catch (Throwable e) {

            }
        }

    }

    public void show() {

        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (tokenDialog != null) {
            tokenDialog.show();
        }
        ShareEventReporter.reportShow(shareData, "lead_share");
        if (shareData.getEventCallback() != null) {
            shareData.getEventCallback().onEvent(DialogType.TOKEN_GUIDE, DialogEvent.SHOW, ShareContentType.VIDEO, shareData);
        }
    }

}
