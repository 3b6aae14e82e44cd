// Stand-in for the outside request library's RetrofitFactory: builds a Retrofit for a base URL.
package app.main;

import com.google.gson.Gson;

import java.util.List;

public class RetrofitFactory {
    public static Retrofit create(String baseUrl, List<Interceptor> interceptors,
                                  GsonConverterFactory converterFactory, CallAdapter.CallAdapterFactory adapterFactory) {
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(converterFactory != null ? converterFactory : GsonConverterFactory.create(new Gson()));
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        if (adapterFactory != null) {
            builder.addCallAdapterFactory(adapterFactory);
        }
        return builder.build();
    }

    public static <T> T createService(String baseUrl, Class<T> service) {
        return create(baseUrl, null, null, null).create(service);
    }
}
