/*
 * Fetches the goods list from the server and hands the result to the caller's callback. queryGoods
 * merges fixed fields from QueryGoodsParams with caller extras and enqueues an asynchronous
 * request. The response handler routes success, server-reported failure and transport failure to
 * onSuccess or onFailed. The callback and an application context wait in fields until the response
 * arrives, and are cleared after it or by release.
 */
package app.main;

import android.content.Context;
import android.widget.Toast;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.channel.pay.api.IQueryProductApi;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class GoodsQueryClient implements GoodsQuery {

    private IRetrofit retrofit;

    private ICallback<RocketGoods> goodsCallback;

    private Context mContext;

    /**
     * 错误码 -4001 时弹出服务端返回的提示
     */
    private static final int ERROR_CODE_NOT_ALLOWED = -4001;


    public GoodsQueryClient(){
        retrofit = ServiceManager.get().getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }

    @Override
    public void queryGoods(Context context, QueryGoodsParams queryParams, HashMap<String, String> params, ICallback<RocketGoods> callback) {
        // Without a callback nothing could receive the result, so no request is sent.
        if (callback == null) {
            return;
        }
        IQueryProductApi iQueryProductApi = retrofit.create(IQueryProductApi.class);
        goodsCallback = callback;
        // The application context outlives any single screen, so holding it until the response
        // does not keep a screen alive; the passed context must be non-null.
        mContext = context.getApplicationContext();

        Map<String, String> map = new HashMap<>();
        map.put("sdk_open_id", queryParams.getSdkOpenId());
        map.put("server_id", queryParams.getServerId());
        map.put("role_id", queryParams.getRoleId());
        // A fixed channel literal is used when the SDK config is not loaded.
        map.put("channel_id",
                SdkCoreData.getInstance().getConfig() != null ? SdkCoreData.getInstance().getConfig().getPayChannelOp() : "bsdkintl");
        map.put("os", "android");

        // Caller entries are copied last and overwrite same-named fields; e.g. params {role_id:
        // r2} replaces the role id taken from queryParams.
        if (null != params) {
            for (String key : params.keySet()) {
                map.put(key, params.get(key));
            }
        }

        iQueryProductApi.queryActivityGoods(map).enqueue(new RetrofitCallback<RocketGoods>() {
            @Override
            public void onResponse(Call<RocketGoods> call, ApiResponse2<RocketGoods> response) {
                // Success needs the response to report success, a body, and the body's own success
                // flag; a present body that fails a check is passed to onFailed unchanged.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    Timber.d("success:" + response.body().toString());
                    goodsCallback.onSuccess(response.body());
                } else if (response.body() != null) {
                    Timber.d("fail:" + response.body().toString());
                    goodsCallback.onFailed(response.body());
                    // 错误码为 -4001 时弹一个Toast
                    showErrorToast(mContext, response);
                    mContext = null;
                } else {
                    Timber.d("fail:null");
                    // With no body, a synthetic result with code -1 is reported instead.
                    goodsCallback.onFailed(new RocketGoods(-1, "fail", null));
                }
                goodsCallback = null;
            }

            @Override
            public void onFailure(Call<RocketGoods> call, Throwable t) {
                Timber.d("fail:" + t.getMessage());
                goodsCallback.onFailed(new RocketGoods(-1, t.getMessage(), null));
                goodsCallback = null;
            }
        });

    }

    private void showErrorToast(Context context, ApiResponse2<RocketGoods> response) {
        // Only code -4001 shows a toast, and the toast carries the server's message.
        boolean isPermitted = response.body().getCode() != ERROR_CODE_NOT_ALLOWED;
        if (!isPermitted) {
            Toast toast = Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void release(){
        this.goodsCallback = null;
        this.mContext = null;
    }
}
