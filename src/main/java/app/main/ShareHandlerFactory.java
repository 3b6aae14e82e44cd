/*
 * Maps a share channel to a ShareHandler. SYSTEM, COPY_LINK and SMS get built-in handlers. Any
 * other channel gets a handler that looks up its registered platform once, when the handler is
 * created. At share time that handler either opens a token dialog over the activity or forwards to
 * the platform's own handler. Token dialogs need both a non-null content type and an Activity as
 * context; a plain Context always takes the platform path.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.sdk.module.utils.ClipboardUtils;

/**
 * Picks the handler of a channel. SYSTEM, COPY_LINK and SMS are built in. A platform channel with
 * a token content type opens that type's token dialog; otherwise the registered platform shares.
 */
public class ShareHandlerFactory {

    private ShareHandlerFactory() {
    }

    public static ShareHandler createHandler(final Context context, ShareChannelType channel) {
        if (channel == null) {
            return null;
        }
        switch (channel) {
            case SYSTEM:
                return new ShareHandler() {
                    @Override
                    public boolean share(ShareContent content) {
                        return SystemShareUtils.shareText(context, content);
                    }
                };
            case COPY_LINK:
                return new ShareHandler() {
                    @Override
                    public boolean share(ShareContent content) {
                        // An empty or null target URL fails without touching the clipboard; the
                        // clip label is empty.
                        return !TextUtils.isEmpty(content.getTargetUrl())
                                && ClipboardUtils.setText(context, "", content.getTargetUrl());
                    }
                };
            case SMS:
                return new ShareHandler() {
                    @Override
                    public boolean share(ShareContent content) {
                        return SystemShareUtils.sendSms(context, content);
                    }
                };
            default:
                // Looked up here, once, so a platform registered after the handler is created is
                // not seen by it.
                final SharePlatform platform = SharePlatformRegistry.getPlatform(channel);
                return new ShareHandler() {
                    @Override
                    public boolean share(ShareContent content) {
                        // With a content type set and an Activity as context, the platform handler
                        // is never tried: an unlisted type makes showTokenDialog return false and
                        // the share fails.
                        if (content.getShareContentType() != null && context instanceof Activity) {
                            return showTokenDialog((Activity) context, content);
                        }
                        ShareHandler handler = platform == null ? null : platform.getShareHandler(context);
                        // If no platform is registered, or the platform gives no handler, the
                        // share reports false.
                        return handler != null && handler.share(content);
                    }
                };
        }
    }

    /** The token dialog for the content type, shown over the activity. */
    private static boolean showTokenDialog(final Activity activity, final ShareContent content) {
        // The caller has already checked the content type for null, so the switch never sees null
        // here.
        switch (content.getShareContentType()) {
            case TEXT:
                new CopyLaunchDialogHolder(activity, content, new TokenShareDialog(activity)).show();
                return true;
            case TEXT_SYS_OPT:
                new ShareImageDialogHolder(activity, content, content.getImageUris(), new TokenImageShareDialog(activity)).show();
                return true;
            case VIDEO:
                // Any dialog type other than TOKEN_GUIDE, including the TOKEN_NORMAL default,
                // leads to the save-then-go-share dialog.
                if (content.getDialogType() == DialogType.TOKEN_GUIDE) {
                    new TokenGuideController(activity, content, new VideoShareDialog(activity)).show();
                } else {
                    new GoShareController(activity, content, new VideoSaveDialog(activity)).show();
                }
                return true;
            case IMAGE:
                final ImageTokenDialog dialog = new ImageTokenDialog(activity);
                dialog.bindData(content, new ImageTokenShareDialog.Listener() {
                    @Override
                    public void onShareClick(boolean autoDismiss) {
                        // The token text is copied and stored before the gallery save and the app
                        // launch; an empty description skips both steps.
                        TokenShareInfo token = content.getTokenShareInfo();
                        if (token != null && !TextUtils.isEmpty(token.getDescription())) {
                            ClipboardUtils.setText(activity, "", token.getDescription());
                            SharePrefHelper.getInstance().putString("user_copy_content", token.getDescription());
                        }
                        BitmapUtils.saveToGallery(activity, content.getBitmap());
                        // A result is dispatched only when the channel app's launch intent was
                        // started; if autoDismiss is set, the dialog is dismissed either way.
                        if (ShareLauncher.launch(activity, content.getShareChannelType())) {
                            ShareResultDispatcher.dispatch(ShareResultDispatcher.RESULT_APP_LAUNCHED, content);
                        }
                        if (autoDismiss) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                dialog.show();
                return true;
            default:
                return false;
        }
    }

    /** The registered platform's activity-result handler for the channel, or null. */
    public static ActivityResultHandler getResultHandler(ShareChannelType channel) {
        SharePlatform platform = SharePlatformRegistry.getPlatform(channel);
        return platform == null ? null : platform.getResultHandler();
    }
}
