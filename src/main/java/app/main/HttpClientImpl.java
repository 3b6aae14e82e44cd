/*
 * Sends the requester's GET and POST calls through one Retrofit client, made per instance with a
 * fixed base URL, and turns header maps into Header lists for TTHttpApi. Each call runs
 * synchronously with execute() and returns the response body string. doGet lets exceptions
 * propagate, while both POST methods print them and return null. When a byte upload fails with a
 * certificate date error, a toast is shown once in the main process, posted to the main looper
 * when needed.
 */
package app.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.widget.Toast;

import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.core.internal.network.TTHttpApi;

import game_sdk.packers.rocket_sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

//http连接实现
public class HttpClientImpl extends HttpRequester {
    private static final String SERVER_URL = "https://bsdk.gamehost.example/";

    private final IRetrofit retrofit;

    /**
     * Process-wide flag, visible across threads and instances, that stops the certificate toast
     * once it is set.
     */
    private static volatile boolean certErrorShown = false;

    public HttpClientImpl() {
        // The IRetrofitService must be registered when the constructor runs.
        retrofit = ServiceManager.get().getService(IRetrofitService.class).createNewRetrofit(SERVER_URL);
    }

    @Override
    public String doGet(String url, Map<String, String> headers, RequestCallback callback) throws Exception {
        // Null headers simply mean no extra headers are sent.
        TTHttpApi ttHttpApi = retrofit.create(TTHttpApi.class);
        List<Header> headerList = new ArrayList<>();
        if(null != headers) {
            for(Map.Entry<String, String> entry : headers.entrySet()) {
                headerList.add(new Header(entry.getKey(), entry.getValue()));
            }
        }

        // Blocks the calling thread; network and HTTP failures reach the caller as exceptions.
        return ttHttpApi.get(true, url, null, headerList, null).execute().body();
    }

    @Override
    public String doPostForm(String url, List<Pair<String, String>> params, Map<String, String> headers, RequestCallback callback) {
        try {
            TTHttpApi ttHttpApi = retrofit.create(TTHttpApi.class);
            Map<String, Object> queryMap = new HashMap<>();
            // A null params list throws inside the try, so the method returns null. With duplicate
            // keys, the later pair wins.
            for(Pair<String, String> kv : params) {
                queryMap.put(kv.first, kv.second);
            }
            List<Header> headerList = new ArrayList<>();
            if(null != headers) {
                for(Map.Entry<String, String> entry : headers.entrySet()) {
                    headerList.add(new Header(entry.getKey(), entry.getValue()));
                }
            }

            return ttHttpApi.doPost(url, headerList, queryMap).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String doPostBytes(String url, byte[] data, Map<String, String> headers, RequestCallback callback) throws NetworkException {
        try {
            TTHttpApi ttHttpApi = retrofit.create(TTHttpApi.class);
            List<Header> headerList = new ArrayList<>();
            if(null != headers) {
                for(Map.Entry<String, String> entry : headers.entrySet()) {
                    headerList.add(new Header(entry.getKey(), entry.getValue()));
                }
            }

            // The raw bytes go out as a text/plain UTF-8 body.
            return ttHttpApi.doPost(url, headerList, new TypedByteArray("text/plain;charset=utf-8", data)).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            final String errorMsg = e.getMessage();
            final Context context = SdkCoreData.getInstance().getAppContext();
            // The toast needs all three conditions: not yet shown, running in the main process,
            // and an error message that matches the certificate date check.
            if (!certErrorShown
                    && ProcessUtils.isInMainProcess(context)
                    && CertErrorChecker.isCertDateError(errorMsg)) {
                // Set before the toast is attempted, so later failures skip this block even if
                // showing the toast throws.
                certErrorShown = true;
                final String tips = SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.cert_date_invalid);
                try {
                    if(isMainThread()){
                        showErrorToast(tips);
                    } else {
                        // Off the main thread the toast is posted to the main looper, so this call returns.
                        new Handler(Looper.getMainLooper()).post(() -> showErrorToast(tips));
                    }
                } catch (Exception e1) {
                    Timber.tag("gsdk").e(e1);
                }
            }
        }
        return null;
    }

    /**
     * A thread without a looper gets null from myLooper, so it counts as not main.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private void showErrorToast(String tips) {
        // The i18n flavor uses a platform Toast; other flavors go through ToastUtils.
        if(FlavorUtilKt.isI18nFlavor()) {
            Toast.makeText(SdkCoreData.getInstance().getAppContext(), tips, Toast.LENGTH_LONG).show();
        } else {
            ToastUtils.showToast(SdkCoreData.getInstance().getAppContext(), tips);
        }
    }
}
