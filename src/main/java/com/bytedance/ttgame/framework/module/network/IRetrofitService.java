package com.bytedance.ttgame.framework.module.network;

/**
 * Offered through ServiceManager: makes API clients for SDK modules.
 */
public interface IRetrofitService {
    /**
     * API interfaces created from the result resolve their relative paths against baseUrl.
     */
    IRetrofit createNewRetrofit(String baseUrl);
}
