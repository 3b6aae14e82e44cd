/*
 * Wraps a TokenShareDialog for text token shares. The constructor builds a listener and binds it,
 * with the share content, to the dialog. show and dismiss do nothing when the activity is gone or
 * finishing. On confirm the listener copies the token description to the clipboard, saves it in
 * preferences, launches the channel's app, dispatches an app-launched result and reports the
 * click. The resultHandled flag makes a later dismissal count as a cancel only when no confirm
 * came first. The activity is held through a weak reference.
 */
package app.main;

import android.app.Activity;

import com.bytedance.ttgame.sdk.module.utils.ClipboardUtils;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * 口令分享弹窗的持有者
 */
public class CopyLaunchDialogHolder {

    private TokenShareDialog dialog;
    private TokenShareDialog.Listener dialogListener;
    private ShareContent shareContent;
    private WeakReference<Activity> activityRef;
    private TokenShareInfo tokenInfo;

    /**
     * Set on confirm and never cleared. Once it is true, onDismiss skips all cancel reporting.
     */
    private boolean resultHandled;

    public CopyLaunchDialogHolder(Activity activity, final ShareContent shareContent, final TokenShareDialog dialog) {
        this.dialog = dialog;
        this.shareContent = shareContent;
        // shareContent must be non-null here. tokenInfo is later read without a check when the
        // share button is clicked.
        this.tokenInfo = this.shareContent.getTokenShareInfo();
        activityRef = new WeakReference<Activity>(activity);

        dialogListener = new TokenShareDialog.Listener() {
            @Override
            public void onConfirm(boolean autoDismiss) {
                // Set first, so a dismissal after this confirm is not reported as a cancel.
                resultHandled = true;
                String shareText = tokenInfo.getDescription();
                // An empty description skips the copy, the launch and the launched-result
                // dispatch. Click reporting still runs.
                if (!TextUtils.isEmpty(shareText)) {
                    // 复制到粘贴板并启动应用
                    copyAndLaunchApp(activityRef.get(), shareText);
                    ShareResultDispatcher.dispatch(ShareResultDispatcher.RESULT_APP_LAUNCHED, CopyLaunchDialogHolder.this.shareContent);
                }

                // 上报日志
                if (CopyLaunchDialogHolder.this.shareContent.getEventCallback() != null) {
                    CopyLaunchDialogHolder.this.shareContent.getEventCallback().onEvent(DialogType.TOKEN_NORMAL, DialogEvent.CLICK, ShareContentType.TEXT, CopyLaunchDialogHolder.this.shareContent);
                }
                // 统计
                ShareEventReporter.reportAction(CopyLaunchDialogHolder.this.shareContent, "go_share", "submit");

                if (autoDismiss) {
                    CopyLaunchDialogHolder.this.dismiss();
                }
            }

            @Override
            public void onDismiss() {
                // Handles dismissals with no prior confirm, such as the user closing the dialog.
                if (!resultHandled){
                    // 统计
                    ShareEventReporter.reportAction(CopyLaunchDialogHolder.this.shareContent, "go_share", "cancel");
                    // 上报日志
                    if (CopyLaunchDialogHolder.this.shareContent != null && CopyLaunchDialogHolder.this.shareContent.getEventCallback() != null){
                        CopyLaunchDialogHolder.this.shareContent.getEventCallback().onEvent(DialogType.TOKEN_NORMAL, DialogEvent.DISMISS, ShareContentType.TEXT, CopyLaunchDialogHolder.this.shareContent);
                    }

                    // Reports outcome code 2 along with the milliseconds elapsed since
                    // ShareMonitor.shareStartTime.
                    ShareMonitor.monitorShareResult(2, (System.currentTimeMillis() - ShareMonitor.shareStartTime));

                }
            }
        };

        if (this.dialog != null) {
            this.dialog.bindData(this.shareContent, dialogListener);
        }
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        Activity activity = activityRef.get();
        // Skipped when the activity has been collected or is finishing. Any exception thrown by
        // dismiss is swallowed.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 展示弹窗
     */
    public void show() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Show reporting still runs when dialog is null.
        if (dialog != null) {
            dialog.show();
        }
        // 统计展示
        ShareEventReporter.reportShow(shareContent, "go_share");
        // shareContent is dereferenced here without a null check.
        if (shareContent.getEventCallback() != null) {
            shareContent.getEventCallback().onEvent(DialogType.TOKEN_NORMAL, DialogEvent.SHOW, ShareContentType.TEXT, shareContent);
        }
    }

    private void copyAndLaunchApp(Context context, String shareText) {

        if (context == null) {
            return;
        }

        // 1）复制到粘贴板
        ClipboardUtils.setText(context, "", shareText);
        // 2）记载复制内容
        SharePrefHelper.getInstance().putString("user_copy_content", shareText);
        // 3）启动应用
        String packageName = ShareChannelUtils.getPackageName(shareContent.getShareChannelType());
        // Null when the package is not installed or has no launcher entry. In that case only the
        // clipboard copy and the saved text remain.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName); //应用包名
        if (launchIntent != null) {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(launchIntent);
            } catch (Throwable e) {
                ShareLog.e(e.toString());
            }
        }
    }

}
