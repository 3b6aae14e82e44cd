package app.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The share SDK's config-backed singleton: host settings from ShareConfig, the switches the init
 * response sets, UI defaults, host hooks, the executor and the share session state. Answers
 * false/null/defaults before setConfig.
 */
public class ShareConfigManager {
    /**
     * Created eagerly, so getInstance never returns null and needs no locking.
     */
    private static final ShareConfigManager INSTANCE = new ShareConfigManager();

    /**
     * Volatile because setConfig may run while executor threads read it. Every getter checks for
     * null, so calls made before setConfig get defaults.
     */
    private volatile ShareConfig config;
    private ExecutorService defaultExecutor;
    /**
     * The parse switches stay on until their setters turn them off.
     */
    private boolean albumParseEnabled = true;
    private boolean hiddenMarkParseEnabled = true;
    private boolean qrcodeParseEnabled = true;
    private boolean textTokenParseEnabled = true;
    /** Set when a share hands over to another app; ended by RecognizeManager.finishRecognize. */
    private volatile boolean shareSessionActive;
    /** The last handed-over share, kept for one retry. */
    private volatile ShareContent lastShared;

    public static ShareConfigManager getInstance() {
        return INSTANCE;
    }

    public void setConfig(ShareConfig config) {
        this.config = config;
    }

    public String getHost() {
        return config == null ? null : config.getHost();
    }

    public boolean isInitDisabled() {
        return config != null && config.isInitDisabled();
    }

    public boolean isShareInfoEnabled() {
        // Disabling init overrides shareInfoEnabled, even when that flag is true.
        return config != null && config.isShareInfoEnabled() && !config.isInitDisabled();
    }

    /**
     * Synchronized so two first calls cannot each create a default pool. A host executor always
     * wins. Once made, the default pool is kept, but it goes unused if a host executor is set
     * later.
     */
    public synchronized void execute(Runnable task) {
        if (config != null && config.getExecutor() != null) {
            config.getExecutor().execute(task);
            return;
        }
        if (defaultExecutor == null) {
            defaultExecutor = Executors.newCachedThreadPool();
        }
        defaultExecutor.execute(task);
    }

    public boolean isRecognizeEnabled() {
        return config != null && config.isRecognizeEnabled();
    }

    public boolean isActivityFiltered(String className) {
        // This is an exact class-name match. A null list means nothing is filtered.
        return config != null && config.getFilteredActivities() != null
                && config.getFilteredActivities().contains(className);
    }

    public boolean filterRecognizeToken(Activity activity) {
        return config != null && config.getRecognizeTokenFilter() != null
                && config.getRecognizeTokenFilter().filter(activity);
    }

    public boolean isForegroundIgnored(Activity activity) {
        return config != null && config.getForegroundIgnoreFilter() != null
                && config.getForegroundIgnoreFilter().filter(activity);
    }

    public void setAlbumParseEnabled(boolean enabled) { albumParseEnabled = enabled; }
    public void setHiddenMarkParseEnabled(boolean enabled) { hiddenMarkParseEnabled = enabled; }
    public void setQrcodeParseEnabled(boolean enabled) { qrcodeParseEnabled = enabled; }
    public void setTextTokenParseEnabled(boolean enabled) { textTokenParseEnabled = enabled; }

    /** The init response's text-token switch: off = the clipboard is not recognised. */
    public boolean isTextTokenParseEnabled() {
        return textTokenParseEnabled;
    }

    /** A full-screen panel for content with an image, else the bottom panel; null without an activity. */
    public SharePanel createSharePanel(Activity activity, ShareContent content) {
        if (activity == null) {
            return null;
        }
        // Only a Bitmap picks the long-image dialog; image URLs alone get the bottom panel.
        if (content != null && content.getBitmap() != null) {
            return new LongImageShareDialog(activity);
        }
        return new SharePanelDialog(activity);
    }

    /** The host's label for the channel, or null (callers fall back to their bundled text). */
    public String getChannelText(ShareChannelType type) {
        return config == null ? null : config.getChannelTexts().get(type);
    }

    /** The host's icon for the channel, or 0. */
    public int getChannelIcon(ShareChannelType type) {
        Integer icon = config == null ? null : config.getChannelIcons().get(type);
        // 0 means there is no host icon. The value is unboxed only after the null check.
        return icon == null ? 0 : icon;
    }

    /**
     * The showing flag tracks only this view's own show and dismiss calls.
     */
    public ProgressView getShareProgressView(final Activity activity) {
        return new ProgressView() {
            private boolean showing;

            @Override
            public boolean isShowing() {
                return showing;
            }

            @Override
            public void show() {
                showing = true;
                LoadingDialogHelper.show(activity);
            }

            @Override
            public void dismiss() {
                showing = false;
                LoadingDialogHelper.dismiss(activity);
            }
        };
    }

    /** Downloads and decodes an image on the executor; the callback runs on that thread. */
    public void loadImage(final String url, final ImageLoadCallback callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the response on success, on failure and on exceptions
                // alike.
                try (Response response = ShareHttp.client().newCall(new Request.Builder().url(url).build()).execute()) {
                    // A non-2xx status, a missing body or an image that cannot be decoded all give
                    // a null bitmap, which leads to onFailed.
                    android.graphics.Bitmap bitmap = response.isSuccessful() && response.body() != null
                            ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                    if (bitmap != null) {
                        callback.onSuccess(bitmap);
                        return;
                    }
                } catch (Exception e) {
                    ShareLog.e(e.toString());
                }
                // Reached for a failed request, a body that is not an image, or any exception
                // thrown inside the try.
                callback.onFailed();
            }
        });
    }

    public int getTokenButtonColor() {
        // Same defaults as ShareConfig's fields, used before setConfig.
        return config == null ? 0xFFF85959 : config.getTokenButtonColor();
    }

    public int getTokenButtonTextColor() {
        return config == null ? 0xFFFFFFFF : config.getTokenButtonTextColor();
    }

    public float getLongImageOffset() {
        return config == null ? 0f : config.getLongImageOffset();
    }

    public boolean interceptShowTokenDialog(TokenDialog dialog) {
        // With no config or no hook, the dialog is not intercepted.
        ShareConfig.TokenDialogHook hook = config == null ? null : config.getTokenDialogHook();
        return hook != null && hook.interceptShow(dialog);
    }

    public void onTokenDialogShow(TokenDialog dialog, RecognizeTokenInfo info) {
        ShareConfig.TokenDialogHook hook = config == null ? null : config.getTokenDialogHook();
        if (hook != null) {
            hook.onShow(dialog, info);
        }
    }

    public void onTokenDialogClick(TokenDialog dialog, TokenClickType type, RecognizeTokenInfo info) {
        ShareConfig.TokenDialogHook hook = config == null ? null : config.getTokenDialogHook();
        if (hook != null) {
            hook.onClick(dialog, type, info);
        }
    }

    public void onTokenDialogDismiss(TokenDialog dialog, RecognizeTokenInfo info) {
        ShareConfig.TokenDialogHook hook = config == null ? null : config.getTokenDialogHook();
        if (hook != null) {
            hook.onDismiss(dialog, info);
        }
    }

    /** Opens a token's page (or the sharer's home page) with ACTION_VIEW. */
    public void openUrl(Activity activity, String url) {
        // A missing app for the URL, a null URL or a null activity is logged, not thrown.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ShareLog.e(e.toString());
        }
    }

    /** Marks a share that handed over to another app; the result is read on return to foreground. */
    public void startShareSession(ShareContent content) {
        // lastShared is written before the volatile flag, so a thread that sees the session active
        // also sees this content.
        lastShared = content;
        shareSessionActive = true;
    }

    public void endShareSession() {
        // lastShared stays in place, so a retry can still follow.
        shareSessionActive = false;
    }

    public boolean isShareSessionActive() {
        return shareSessionActive;
    }

    public boolean shouldRetryShare() {
        return config != null && config.isRetryShareEnabled() && lastShared != null;
    }

    /** Opens the channel's app once more for the last share. */
    public void retryShare() {
        // Cleared before launching, so each share is retried at most once, even if the launch
        // fails.
        ShareContent content = lastShared;
        lastShared = null;
        // Without an app context the retry is dropped, and lastShared is already cleared.
        Context context = ShareManager.getInstance().getAppContext();
        if (content != null && context != null) {
            ShareLauncher.launch(context, content.getShareChannelType());
        }
    }
}
