/*
 * Turns a Call into a LiveData that runs the request once, when it first gains an active observer,
 * and posts either the response or the failure wrapped in an ApiResponse.
 */
package app.main;

import android.arch.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.network.ApiResponse;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

public class LiveDataCallAdapter implements CallAdapter {
    /**
     * Body type; LiveDataCallAdapterFactory sets it to T taken from LiveData<ApiResponse<T>>.
     */
    private final Type responseType;

    public LiveDataCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    public <R> LiveData<ApiResponse<?>> adapt(Call<R> call) {

        return new LiveData<ApiResponse<?>>() {
            AtomicBoolean started = new AtomicBoolean(false);
            @Override
            protected void onActive() {
                super.onActive();
                // compareAndSet lets only the first activation enqueue; later reactivations keep
                // the posted value instead of sending the request again.
                if (started.compareAndSet(false, true)) {
                    call.enqueue(new RetrofitCallback<R>() {

                        @Override
                        public void onResponse(Call<R> call, ApiResponse2<R> response) {
                            // postValue can be called from any thread, so delivery does not depend
                            // on which thread runs the callback.
                            postValue(new ApiResponse(response));
                        }

                        @Override
                        public void onFailure(Call<R> call, Throwable t) {
                            postValue(new ApiResponse(t));
                        }
                    });
                }
            }
        };
    }

    @Override
    public Object adaptCall(Call call) {
        return adapt(call);
    }
}
