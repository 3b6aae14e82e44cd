/*
 * Holds one eagerly created OkHttpManager whose getClient builds an OkHttpClient from a plain base
 * client on first call and returns that same cached client afterwards.
 */
package app.main;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/**
 * OkHttp的全局管理
 *
 */
public class OkHttpManager {
    public static final String TAG = "OkHttpManager";

    private static final OkHttpManager INSTANCE = new OkHttpManager();

    /**
     * Milliseconds, applied in getClient: 60000 ms gives 60 seconds each for connecting, reading
     * and writing.
     */
    private static final int CONNECT_TIMEOUT = 60000;
    private static final int IO_TIMEOUT = 60000;

    private OkHttpClient client;

    private OkHttpClient baseClient;


    private OkHttpManager() {
        baseClient = new OkHttpClient();
    }

    public static OkHttpManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        if (client != null) {
            return client;
        }

        // newBuilder makes the built client share the base client's connection pool and
        // dispatcher.
        OkHttpClient.Builder builder = baseClient.newBuilder();
        //默认的连接超时以及读写超时
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.readTimeout(IO_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.writeTimeout(IO_TIMEOUT, TimeUnit.MILLISECONDS);

        builder.retryOnConnectionFailure(true);
        builder.addInterceptor(new TrafficInterceptor());

        // Limits the client to HTTP/1.1, so servers offering HTTP/2 are still spoken to over
        // HTTP/1.1.
        builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
        client = builder.build();
        return client;
    }
}
