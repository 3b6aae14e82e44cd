/*
 * Posts the panel id, resource id and extra object to INFO_PATH, parses the answer with Gson as a
 * list of ShareInfo, and hands the list or an error code to the callback through a main-looper
 * Handler. The HTTP call blocks whichever thread calls run; only the callbacks move to the main
 * thread.
 */
package app.main;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.ug.sdk.share.impl.network.model.ShareInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/** Fetches per-channel share info (INFO_PATH) for a panel and resource; calls back on the main thread. */
public class ShareInfoThread implements Runnable {

    public interface Callback {
        void onSuccess(List<ShareInfo> shareInfoList);

        void onFailed(int code);
    }

    private final String panelId;
    private final String resourceId;
    private final JSONObject extra;
    private final Callback callback;

    public ShareInfoThread(String panelId, String resourceId, JSONObject extra, Callback callback) {
        this.panelId = panelId;
        this.resourceId = resourceId;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public void run() {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            JSONObject body = new JSONObject();
            body.put("panel_id", panelId);
            body.put("resource_id", resourceId);
            // A null extra is sent as an empty JSON object rather than left out.
            body.put("extra", extra == null ? new JSONObject() : extra);
            final List<ShareInfo> list = new Gson().fromJson(ShareHttp.post(ShareUrlPaths.INFO_PATH, body.toString()),
                    new TypeToken<List<ShareInfo>>() {}.getType());
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(list);
                }
            });
        } catch (final Exception e) {
            // Every failure, from building the body to the request and the parsing, lands here;
            // the code passed on is the HTTP status for an HttpError and -1 otherwise.
            ShareLog.e("share info failed: " + e);
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(ShareHttp.errorCode(e));
                }
            });
        }
    }
}
