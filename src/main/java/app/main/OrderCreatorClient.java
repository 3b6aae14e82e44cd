/*
 * Creates a payment order on the server and reports the result to both the caller and
 * CreateOrderMonitor. create loads the order API interface by name and builds its Retrofit proxy.
 * It then flattens OrderParams into string fields with null values removed, and invokes
 * createOrder by reflection to get a call it enqueues. The response handler reports timing through
 * the monitor and then calls the callback; a -4001 server code also shows a toast while a context
 * is held.
 */
package app.main;

import android.content.Context;
import android.widget.Toast;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OrderCreatorClient implements OrderCreator {

    private IRetrofit retrofit;

    private Context mContext;

    /**
     * 错误码 -4001 时弹出服务端返回的提示
     */
    private static final int ERROR_CODE_NOT_ALLOWED = -4001;


    public OrderCreatorClient(){
        retrofit = ServiceManager.get().getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }

    @Override
    public void create(Context context, OrderParams orderParams, ICallback<OrderResult> callback) {
        // The context is stored only for showErrorToast; after release clears it, no toast is
        // shown.
        mContext = context;
        try{
            // Any reflection or building error, such as the class or method not being found, is
            // rethrown below as an unchecked RuntimeException, and the callback is not called in
            // that case.
            Class<?> clazz = Class.forName("com.bytedance.ttgame.channel.pay.api.IOrderApi");
            Method method = clazz.getDeclaredMethod("createOrder", boolean.class, Map.class);

            Object iOrderApi = retrofit.create(clazz);

            Map<String, String> params = new HashMap<>();
            params.put("sdk_open_id",orderParams.getSdkOpenId());
            params.put("channel_id",orderParams.getChannelId());
            params.put("product_id",orderParams.getProductId());
            params.put("ts",String.valueOf(orderParams.getTimestamp()));
            params.put("server_id",orderParams.getServerId());
            params.put("role_id",orderParams.getRoleId());
            params.put("role_name",orderParams.getRoleName());
            params.put("role_level",orderParams.getRoleLevel());
            // Numeric fields are sent as decimal strings; e.g. a VIP level of 3 becomes "3" and a
            // pay amount of 0 becomes "0".
            params.put("role_vip_level",String.valueOf(orderParams.getRoleVipLevel()));
            params.put("os",orderParams.getOs());
            params.put("device_id",orderParams.getDeviceId());
            params.put("extra_info",orderParams.getExtraInfo());
            params.put("activity",orderParams.getActivity());
            params.put("actually_pay",String.valueOf(orderParams.getActuallyPayAmount()));
            params.put("actually_currency",orderParams.getActuallyCurrency());
            // An extra version field is added only when the configured channel equals one fixed
            // name; with no config it is skipped.
            if (SdkCoreData.getInstance().getConfig() != null && "vivo".equals(SdkCoreData.getInstance().getConfig().channel)) {
                params.put("vivo_payment_version", "V2");
            }
            // Null values are dropped so those fields are left out of the request; e.g. a null
            // role name means no role_name key. Activity is never null, because OrderParams
            // returns an empty JSON object for it.
            Map<String, String> queries = removeNullValues(params);
            Call call = (Call) method.invoke(iOrderApi,true, queries);
            final CreateOrderMonitor monitor = new CreateOrderMonitor(orderParams.getProductId(), orderParams.getSdkOpenId());
            // Timing starts once the call is built, so it runs from just before enqueue until the
            // response handler reports.
            monitor.markStart();
            call.enqueue(new RetrofitCallback<OrderResult>() {
                @Override
                public void onResponse(Call<OrderResult> call, ApiResponse2<OrderResult> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                        monitor.reportSuccess();
                        callback.onSuccess(response.body());
                    } else if (response.body() != null) {
                        monitor.reportFailure(response.body().code, response.body().msg);
                        callback.onFailed(response.body());
                        // 错误码为 -4001 时弹一个Toast
                        showErrorToast(response);
                    } else {
                        // With no body, a synthetic result with code -1 and message "fail" is
                        // built for both the monitor and the callback.
                        OrderResult payResult = new OrderResult();
                        payResult.code = -1;
                        payResult.msg = "fail";
                        monitor.reportFailure(payResult.code, payResult.msg);
                        callback.onFailed(payResult);
                    }
                }

                @Override
                public void onFailure(Call<OrderResult> call, Throwable t) {
                    OrderResult payResult = new OrderResult();
                    payResult.code = -1;
                    payResult.msg = t.getMessage();
                    monitor.reportFailure(payResult.code, payResult.msg);
                    callback.onFailed(payResult);
                }
            });
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    public void release(){
        this.mContext = null;
    }

    /**
     * Code -4001 shows the server's message as a short toast; other codes and a cleared context
     * show nothing.
     */
    private void showErrorToast(ApiResponse2<OrderResult> response) {
        if (mContext == null) {
            return;
        }
        boolean isPermitted = response.body().code != ERROR_CODE_NOT_ALLOWED;
        if (!isPermitted) {
            Toast toast = Toast.makeText(mContext, response.body().msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Removes entries in place through the iterator, which avoids ConcurrentModificationException,
     * and returns the same map.
     */
    private Map<String, String> removeNullValues(Map<String, String> map) {
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (entry.getValue() == null) {
                iterator.remove();
            }
        }
        return map;
    }
}
