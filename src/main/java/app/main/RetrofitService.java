package app.main;

import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;

/**
 * The IRetrofitService the SDK binds at start: each client is a CompatibleRetrofit.
 */
public class RetrofitService implements IRetrofitService {
    @Override
    public IRetrofit createNewRetrofit(String baseUrl) {
        // A new client on every call; nothing is cached per baseUrl.
        return new CompatibleRetrofit(baseUrl);
    }
}
