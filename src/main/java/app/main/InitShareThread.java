/*
 * A Runnable for a background thread. It posts an empty JSON body to the init path and parses the
 * reply with Gson. It stores the panel list, serialised again as JSON, and the token regex in the
 * share cache. It then reports the outcome to its Callback on the main looper.
 */
package app.main;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.ug.sdk.share.impl.network.model.InitShareResponse;
import com.google.gson.Gson;

/** Fetches the share settings (INIT_PATH), caches panel list and token regex, calls back on the main thread. */
public class InitShareThread implements Runnable {

    public interface Callback {
        void onSuccess(InitShareResponse response);

        void onFailed(int code);
    }

    private final Callback callback;

    public InitShareThread(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            Gson gson = new Gson();
            // If Gson yields null, nothing is cached but onSuccess still runs, with null.
            final InitShareResponse response = gson.fromJson(ShareHttp.post(ShareUrlPaths.INIT_PATH, "{}"), InitShareResponse.class);
            if (response != null) {
                ShareCacheManager.getInstance().save(
                        response.getPanelList() == null ? null : gson.toJson(response.getPanelList()),
                        response.getTokenRegex());
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(response);
                }
            });
        } catch (final Exception e) {
            // Any exception from the request, the parsing or the cache lands here and is reported
            // with the code ShareHttp.errorCode derives from it.
            ShareLog.e("share init failed: " + e);
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(ShareHttp.errorCode(e));
                }
            });
        }
    }
}
