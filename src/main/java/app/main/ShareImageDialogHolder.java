/*
 * Wraps an image token share dialog in the same way as the text holder, but on confirm it shares
 * images through the system share utilities instead of launching an app. On confirm it copies a
 * non-empty token description to the clipboard and preferences, shares the image URIs the dialog
 * passes back, reports a TEXT_SYS_OPT click and can then dismiss. The resultHandled flag lets
 * onDismiss report a cancel only when no confirm came first. The constructor hands the initial
 * image URIs to the dialog together with the listener.
 */
package app.main;

import android.app.Activity;

import com.bytedance.ttgame.sdk.module.utils.ClipboardUtils;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ShareImageDialogHolder {
  private ITokenImageShareDialog dialog;
  private ShareContent shareContent;
  private WeakReference<Activity> activityRef;
  private TokenShareInfo tokenInfo;

  private boolean resultHandled;
  private ITokenImageShareDialog.Listener dialogListener;

  public ShareImageDialogHolder(
      Activity activity,
      final ShareContent shareContent,
      final ArrayList<Uri> imageUris,
      final ITokenImageShareDialog dialog) {
    this.dialog = dialog;
    this.shareContent = shareContent;
    // shareContent must be non-null. tokenInfo is later read on confirm without a check.
    this.tokenInfo = this.shareContent.getTokenShareInfo();
    activityRef = new WeakReference<Activity>(activity);

    dialogListener = new ITokenImageShareDialog.Listener() {
      @Override
      public void onConfirm(boolean autoDismiss, ArrayList<Uri> selectedSharedImageUris) {
        // Set before the activity check, so even a confirm with no live activity stops the later
        // cancel report.
        resultHandled = true;
        String shareText = tokenInfo.getDescription();

        final Activity activity = activityRef.get();

        // With the activity collected, nothing else happens: no copy, share, report or
        // auto-dismiss.
        if (activity == null) {
          return;
        }

        if (!TextUtils.isEmpty(shareText)) {
          // 1）复制到粘贴板
          ClipboardUtils.setText(activity, "", shareText);
          // 2）记载复制内容
          SharePrefHelper.getInstance().putString("user_copy_content", shareText);
        }

        // Uses the selection passed back by the dialog, not the imageUris given to the
        // constructor.
        SystemShareUtils.shareImages(activity, ShareImageDialogHolder.this.shareContent.getShareChannelType(), ShareImageDialogHolder.this.shareContent, selectedSharedImageUris);

        // 上报日志
        if (ShareImageDialogHolder.this.shareContent.getEventCallback() != null) {
          ShareImageDialogHolder.this.shareContent.getEventCallback().onEvent(DialogType.TOKEN_NORMAL, DialogEvent.CLICK, ShareContentType.TEXT_SYS_OPT, ShareImageDialogHolder.this.shareContent);
        }
        // 统计
        ShareEventReporter.reportAction(ShareImageDialogHolder.this.shareContent, "go_share", "submit");

        if (autoDismiss) {
          ShareImageDialogHolder.this.dismiss();
        }
      }

      @Override
      public void onDismiss() {
        if (!resultHandled) {
          // 统计
          ShareEventReporter.reportAction(ShareImageDialogHolder.this.shareContent, "go_share", "cancel");
          // 上报日志
          if (ShareImageDialogHolder.this.shareContent != null && ShareImageDialogHolder.this.shareContent.getEventCallback() != null) {
            ShareImageDialogHolder.this.shareContent.getEventCallback().onEvent(DialogType.TOKEN_NORMAL, DialogEvent.DISMISS, ShareContentType.TEXT_SYS_OPT, ShareImageDialogHolder.this.shareContent);
          }

          // Same outcome code 2 and elapsed time since shareStartTime as the text holder.
          ShareMonitor.monitorShareResult(2, (System.currentTimeMillis() - ShareMonitor.shareStartTime));

        }
      }
    };

    if (this.dialog != null) {
      this.dialog.bindData(this.shareContent, imageUris, dialogListener);
    }
  }

  /**
   * 关闭弹窗
   */
  public void dismiss() {
    Activity activity = activityRef.get();
    // Skipped when the activity has been collected or is finishing. Exceptions thrown by dismiss
    // are swallowed.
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
    if (dialog != null) {
      dialog.show();
    }
    // 统计展示
    ShareEventReporter.reportShow(shareContent, "go_share");
    // shareContent is dereferenced here without a null check.
    if (shareContent.getEventCallback() != null) {
      shareContent.getEventCallback().onEvent(DialogType.TOKEN_NORMAL, DialogEvent.SHOW, ShareContentType.TEXT_SYS_OPT, shareContent);
    }
  }
}
