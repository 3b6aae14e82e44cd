package app.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ttgame.sdk.module.utils.ClipboardUtils;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Clipboard token recognition on return to the foreground: a clipboard text that matches
 * ShareManager's token regex, and is not the user's own copy from a share, is looked up on the
 * backend (TOKEN_INFO_PATH) and shown in the recognised-token dialog.
 */
public class RecognizeManager {
    private static final RecognizeManager INSTANCE = new RecognizeManager();

    /**
     * A weak reference, so the manager does not keep a finished activity alive.
     */
    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    /**
     * Stops a second lookup while one is running. Written from the calling thread, the main thread
     * and finishRecognize, hence volatile.
     */
    private volatile boolean recognizing;

    public static RecognizeManager getInstance() {
        return INSTANCE;
    }

    /** The activity a recognised-token dialog is shown over. */
    public void setTopActivity(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    /** Ends the share session and any recognition in progress. */
    public void finishRecognize() {
        // Clearing the flag allows a new recognition at once. It does not stop a lookup that is
        // already running.
        ShareConfigManager.getInstance().endShareSession();
        recognizing = false;
    }

    public void startRecognize() {
        final Activity activity = topActivity.get();
        String regex = ShareManager.getInstance().getTokenRegex();
        // The cheap checks run before the clipboard is read. An empty regex means recognition is
        // off.
        if (recognizing || activity == null || activity.isFinishing() || TextUtils.isEmpty(regex)
                || !ShareConfigManager.getInstance().isTextTokenParseEnabled()) {
            return;
        }
        final String text = ClipboardUtils.getText(activity);
        // Text the user copied from their own share is skipped, so it does not come back as a
        // recognised token.
        if (TextUtils.isEmpty(text) || text.equals(SharePrefHelper.getInstance().getString("user_copy_content"))) {
            return;
        }
        // The regex is compiled on every call. An invalid one throws here, on the calling thread.
        Matcher matcher = Pattern.compile(regex).matcher(text);
        if (!matcher.find()) {
            return;
        }
        // Only the first match is looked up; the rest of the clipboard text is ignored.
        final String token = matcher.group();
        // Set before the background task starts, so calls made meanwhile return early.
        recognizing = true;
        ShareConfigManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A failed request or parse leaves info null, and recognition then ends without a
                // dialog.
                RecognizeTokenInfo info = null;
                try {
                    String body = new JSONObject().put("token", token).toString();
                    info = new Gson().fromJson(ShareHttp.post(ShareUrlPaths.TOKEN_INFO_PATH, body), RecognizeTokenInfo.class);
                } catch (Exception e) {
                    ShareLog.e("token info failed: " + e);
                }
                final RecognizeTokenInfo result = info;
                // Clipboard and dialog work must run on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the checks, so a failed lookup still allows the next
                        // attempt.
                        recognizing = false;
                        // This is the activity captured when recognition started, not the current
                        // top activity.
                        if (result == null || activity.isFinishing()) {
                            return;
                        }
                        // Recognised once: cleared so the next return to foreground does not show it again.
                        ClipboardUtils.setText(activity, "", "");
                        new TokenDialogHolder(activity, result,
                                TokenDialogFactory.getInstance().getRecognizeTokenDialog(activity, result)).show();
                    }
                });
            }
        });
    }
}
