/*
 * Adds an X-TT-ENV header carrying the value given at construction to each request in the chain,
 * then proceeds with the rebuilt request.
 */
package app.main;

import java.util.ArrayList;
import java.util.List;

public class TtEnvInterceptor implements Interceptor {

    private String ttEnv;

    public TtEnvInterceptor(String ttEnv) {
        this.ttEnv = ttEnv;
    }

    @Override
    public ApiResponse2 intercept(Interceptor.Chain chain) throws Exception {

        final Request originalRequest = chain.request();
        List<Header> headers = new ArrayList<>(originalRequest.getHeaders());
        // Appended to a copied list, so any existing X-TT-ENV header stays too.
        headers.add(new Header("X-TT-ENV", ttEnv));
        final Request request = originalRequest.newBuilder().headers(headers).build();
        return chain.proceed(request);
    }
}
