/*
 * Binds a recognized-token dialog to a listener that turns clicks into navigation and reporting.
 * show and dismiss do nothing when the activity is gone or finishing. On a click the listener
 * marks the result handled, dismisses if asked, notifies ShareConfigManager, picks a URL by click
 * type, reports the click, and opens any URL it found. A dismissal with no prior click is reported
 * as a cancel. ShareConfigManager can block the dialog from showing, but the show is still
 * reported.
 */
package app.main;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * 口令弹窗的持有类(持有dialog，同时处理统计、跳转等)
 */
public class TokenDialogHolder {

    private TokenDialog tokenDialog;
    private WeakReference<Activity> activityRef;
    private RecognizeTokenInfo shareInfo;
    private TokenDialog.Listener dialogListener;

    private boolean resultHandled;

    public TokenDialogHolder(Activity activity, RecognizeTokenInfo shareInfo, TokenDialog dialog){
        this.tokenDialog = dialog;
        this.shareInfo = shareInfo;
        activityRef = new WeakReference<Activity>(activity);

        dialogListener = new TokenDialog.Listener() {
            @Override
            public void onClick(boolean autoDismiss, TokenClickType clickType, RecognizeTokenInfo shareInfo) {
                // Set before dismiss, so the onDismiss that BaseTokenDialog then sends is not
                // counted as a cancel.
                resultHandled = true;
                if (autoDismiss){
                    TokenDialogHolder.this.dismiss();
                }

                // Passes the holder's shareInfo, which is the object bound to the dialog in the
                // constructor.
                ShareConfigManager.getInstance().onTokenDialogClick(tokenDialog, clickType, TokenDialogHolder.this.shareInfo);

                String url = null;
                if (clickType == TokenClickType.CLICK_TYPE_DETAIL){
                    // 跳转详情页
                    if (TokenDialogHolder.this.shareInfo!=null){
                        url = TokenDialogHolder.this.shareInfo.getOpenUrl();
                    }

                    ShareEventReporter.sendRecognizeDialogClick(TokenDialogHolder.this.shareInfo, "submit");
                }else if(clickType == TokenClickType.CLICK_TYPE_USER_DETAIL){
                    // 跳转用户主页
                    if (TokenDialogHolder.this.shareInfo!=null && TokenDialogHolder.this.shareInfo.getUserInfo()!=null){
                        url = TokenDialogHolder.this.shareInfo.getUserInfo().getHomepageUrl();
                    }

                    ShareEventReporter.sendRecognizeDialogClick(TokenDialogHolder.this.shareInfo, "submit");
                }else if (clickType == TokenClickType.CLICK_TYPE_CLOSE){
                    ShareEventReporter.sendRecognizeDialogClick(TokenDialogHolder.this.shareInfo, "close");
                }else {
                    ShareEventReporter.sendRecognizeDialogClick(TokenDialogHolder.this.shareInfo, "other");
                }

                // Close clicks, other clicks and detail clicks without an open URL all leave url
                // null, so nothing is opened.
                if (!TextUtils.isEmpty(url)){
                    Activity activity = activityRef.get();
                    if (activity!=null){
                        ShareConfigManager.getInstance().openUrl(activity, url);
                    }
                }
            }

            @Override
            public void onDismiss() {
                // Also needs shareInfo to be non-null, so a holder built without it reports
                // nothing on cancel.
                if (TokenDialogHolder.this.shareInfo!=null && !resultHandled){
                    ShareEventReporter.sendRecognizeDialogClick(TokenDialogHolder.this.shareInfo, "cancel");
                    ShareConfigManager.getInstance().onTokenDialogDismiss(tokenDialog, TokenDialogHolder.this.shareInfo);
                }
            }
        };

        if (tokenDialog!=null){
            tokenDialog.bindData(this.shareInfo, dialogListener);
        }
    }

    /**
     * 关闭弹窗
     */
    public void dismiss(){
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()){
            return;
        }
        if (tokenDialog!=null && tokenDialog.isShowing()){
            try {
                tokenDialog.dismiss();
            }catch (Throwable e){}
        }
    }

    /**
     * 展示弹窗
     */
    public void show(){
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()){
            return;
        }
        // When ShareConfigManager blocks the dialog it is not shown, but show reporting and
        // onTokenDialogShow still run.
        if (tokenDialog!=null && !ShareConfigManager.getInstance().interceptShowTokenDialog(tokenDialog)){
            tokenDialog.show();
        }

        // 统计展示
        ShareEventReporter.sendRecognizeDialogShow(shareInfo);

        ShareConfigManager.getInstance().onTokenDialogShow(tokenDialog, shareInfo);
    }

}
