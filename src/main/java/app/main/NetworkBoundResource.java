/*
 * Merges a local store and a network call into one LiveData of Resource through the subclass hooks
 * loadFromDb, shouldFetch, createCall and saveCallResult. Nothing runs until asLiveData() has an
 * active observer, since a MediatorLiveData only listens to its sources while it is active.
 */
package app.main;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.network.Resource;

/**
 * 自定义的数据请求以及本地数据管理
 */
public abstract class NetworkBoundResource<ResultType, RequestType> {
    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    private final AppExecutors appExecutors;

    /**
     * 构造函数。目标就是对result这个带选择的liveData进行改造。
     *
     * @param appExecutors //执行一些线程操作。如子线程和主线程的切换
     */
    @MainThread
    public NetworkBoundResource(AppExecutors appExecutors) {
        // loadFromDb runs inside this constructor, before a subclass's own constructor body and
        // field initializers, so its implementation must not depend on them.
        this.appExecutors = appExecutors;
        // load from disk，本地缓存来的数据
        final LiveData<ResultType> dbSource = loadFromDb();

        // Only the first cached value decides the path; the source is detached at once so later
        // database changes do not re-run shouldFetch.
        result.addSource(dbSource, data -> {
            //没有监听了。这里的dbSource去掉了监听。
            result.removeSource(dbSource);
            //检测有无必要去请求网络，重新获取数据
            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource);
            } else {
                //无需重载,那就获取好缓存的数据
                result.addSource(dbSource, newData -> setResultIfChanged(Resource.success(newData)));
            }
        });
    }

    @MainThread
    private void setResultIfChanged(Resource<ResultType> newValue) {
        // Skipping equal values keeps observers from being notified again when a source re-emits
        // the same data.
        if (!ObjectUtils.equals(result.getValue(), newValue)) {
            result.setValue(newValue);
        }
    }

    /**
     * While the request runs, cached data is reported as loading; for cached X the stream shows
     * loading(X), then success or error.
     */
    private void fetchFromNetwork(final LiveData<ResultType> dbSource) {
        //这段代码的目标就是执行call这个请求
        final LiveData<ApiResponse<RequestType>> apiResponse = createCall();
        // we re-attach dbSource as a new source, it will dispatch its latest value quickly
        result.addSource(dbSource, newData -> setResultIfChanged(Resource.loading(newData)));
        //反向的数据请求获取，先从数据库获取，然后请求数据。
        result.addSource(apiResponse, response -> {
            result.removeSource(dbSource);
            result.removeSource(apiResponse);
            // 将数据保存到本地，仅仅返回成功的请求，对于失败的情况会单独处理
            if (response.isSuccessful()) {
                // On success the body is saved on the disk executor, then a new loadFromDb source
                // is attached on the main thread, so success carries what the store returns after
                // saving, plus the response's logId.
                appExecutors.diskIO().execute(() -> {
                    saveCallResult(processResponse(response));
                    appExecutors.mainThread().execute(() -> {
                        // 重新从数据库加载，获取最新结果
                        result.addSource(loadFromDb(),
                                newData -> setResultIfChanged(Resource.success(newData, response.logId)));
                    });
                });
            } else {
                // On failure onFetchFailed sees the body first, then the cached data is reported
                // as error with the response's message and logId.
                onFetchFailed(processResponse(response));
                result.addSource(dbSource,
                        newData -> setResultIfChanged(Resource.error(response.errorMessage, newData, response.logId)));

            }
        });
    }

    protected void onFetchFailed(RequestType desc) {
    }

    //返回的result，We convert the LiveData of ApiResponse to a LiveData of Resource
    // that is streamed to the UI.
    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }

    @WorkerThread
    protected RequestType processResponse(ApiResponse<RequestType> response) {
        return response.body;
    }

    @WorkerThread
    protected abstract void saveCallResult(@NonNull RequestType item);

    // 是否可能就是根据本地缓存是否可以继续使用决定是否进行网络访问
    @MainThread
    protected abstract boolean shouldFetch(@Nullable ResultType data);

    @NonNull
    @MainThread
    protected abstract LiveData<ResultType> loadFromDb();

    @NonNull
    @MainThread
    protected abstract LiveData<ApiResponse<RequestType>> createCall();
}
