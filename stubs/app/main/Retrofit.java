// Stand-in for the outside request library's Retrofit: a dynamic proxy over the
// com.bytedance.retrofit2.http annotations. URL = base + @GET/@POST path or @Url, plus @QueryMap;
// headers from @HeaderList; body from @FieldMap, @PartMap or @Body; @AddCommonParam runs the URL
// through the common-params adder the network start sets. Interceptors run in order, then
// DefaultHttpClientFactory sends the request with okhttp. Bodies: String raw, ResponseBody as the
// stream, else the Gson converter. The return type comes from the first call-adapter factory that
// takes it, else it must be Call. enqueue runs on the transport, callbacks on the callback executor.
package app.main;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.PartMap;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okio.Buffer;

public class Retrofit {

    /** What @AddCommonParam runs the URL through; set by the network start. */
    public interface CommonParamsAdder {
        String addCommonParams(String url, boolean isApi);
    }

    private static volatile CommonParamsAdder commonParamsAdder;

    public static void setCommonParamsAdder(CommonParamsAdder adder) {
        commonParamsAdder = adder;
    }

    private final String baseUrl;
    private final GsonConverterFactory converter;
    private final List<CallAdapter.CallAdapterFactory> adapterFactories;
    private final List<Interceptor> interceptors;
    private final Executor httpExecutor;
    private final Executor callbackExecutor;
    private final Supplier<? extends DefaultHttpClientFactory> client;

    private Retrofit(Builder b) {
        baseUrl = b.baseUrl;
        converter = b.converter;
        adapterFactories = new ArrayList<>(b.adapterFactories);
        interceptors = new ArrayList<>(b.interceptors);
        httpExecutor = b.httpExecutor != null ? b.httpExecutor : new DefaultTransport();
        callbackExecutor = b.callbackExecutor != null ? b.callbackExecutor : new DefaultCallbackExecutor();
        client = b.client != null ? b.client : DefaultHttpClientFactory::new;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    return invoke(method, args == null ? new Object[0] : args);
                });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object invoke(Method method, Object[] args) {
        Type returnType = method.getGenericReturnType();
        for (CallAdapter.CallAdapterFactory factory : adapterFactories) {
            CallAdapter adapter = factory.get(returnType, method.getAnnotations(), this);
            if (adapter != null) {
                return adapter.adaptCall(new HttpCall(method, args, adapter.responseType()));
            }
        }
        if (!(returnType instanceof ParameterizedType) || ((ParameterizedType) returnType).getRawType() != Call.class) {
            throw new IllegalArgumentException("No call adapter for " + returnType);
        }
        return new HttpCall(method, args, ((ParameterizedType) returnType).getActualTypeArguments()[0]);
    }

    private Request buildRequest(Method method, Object[] args) throws Exception {
        // Neither @GET nor @POST means a GET of the base URL here; Retrofit rejects a method with
        // no HTTP annotation.
        String httpMethod = method.isAnnotationPresent(POST.class) ? "POST" : "GET";
        String path = method.isAnnotationPresent(POST.class) ? method.getAnnotation(POST.class).value()
                : method.isAnnotationPresent(GET.class) ? method.getAnnotation(GET.class).value() : "";
        boolean addCommon = false;
        List<Header> headers = new ArrayList<>();
        RequestBody body = null;
        FormBody.Builder form = null;
        MultipartBody.Builder multipart = null;
        List<Object[]> queries = new ArrayList<>();
        Annotation[][] annotations = method.getParameterAnnotations();
        // Null arguments are skipped; Retrofit throws for a null @QueryMap, @FieldMap, @PartMap or
        // @Body.
        for (int i = 0; i < args.length; i++) {
            for (Annotation a : annotations[i]) {
                Object arg = args[i];
                if (a instanceof AddCommonParam) {
                    addCommon = Boolean.TRUE.equals(arg);
                } else if (a instanceof Url) {
                    // @Url overrides the annotation's path, and null leaves the base URL; Retrofit
                    // rejects a null @Url or one beside a path.
                    path = (String) arg;
                } else if (a instanceof QueryMap && arg != null) {
                    queries.add(new Object[]{arg, ((QueryMap) a).encode()});
                } else if (a instanceof HeaderList && arg != null) {
                    headers.addAll((List<Header>) arg);
                } else if (a instanceof FieldMap && arg != null) {
                    form = form != null ? form : new FormBody.Builder();
                    for (Map.Entry<String, ?> e : ((Map<String, ?>) arg).entrySet()) {
                        // A null value is sent as the text "null"; Retrofit throws for it.
                        form.add(e.getKey(), String.valueOf(e.getValue()));
                    }
                } else if (a instanceof PartMap && arg != null) {
                    multipart = multipart != null ? multipart : new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Map.Entry<String, RequestBody> e : ((Map<String, RequestBody>) arg).entrySet()) {
                        multipart.addFormDataPart(e.getKey(), null, toOkBody(e.getValue()));
                    }
                } else if (a instanceof Body && arg != null) {
                    body = arg instanceof RequestBody ? (RequestBody) arg
                            : new TypedByteArray("application/json; charset=UTF-8", converter.toJson(arg).getBytes("UTF-8"));
                }
            }
        }
        // Form or multipart fields silently replace a @Body; Retrofit refuses @Body with form or
        // multipart encoding.
        if (form != null) {
            body = toBody(form.build());
        } else if (multipart != null) {
            body = toBody(multipart.build());
        }
        HttpUrl.Builder url = HttpUrl.get(baseUrl).newBuilder(path == null ? "" : path);
        if (url == null) {
            throw new IllegalArgumentException("Bad url: " + baseUrl + " " + path);
        }
        for (Object[] query : queries) {
            for (Map.Entry<String, String> e : ((Map<String, String>) query[0]).entrySet()) {
                if ((Boolean) query[1]) {
                    // A null value adds the bare key; Retrofit throws for a null @QueryMap value.
                    url.addQueryParameter(e.getKey(), e.getValue());
                } else {
                    url.addEncodedQueryParameter(e.getKey(), e.getValue());
                }
            }
        }
        String fullUrl = url.build().toString();
        CommonParamsAdder adder = commonParamsAdder;
        if (addCommon && adder != null) {
            fullUrl = adder.addCommonParams(fullUrl, true);
        }
        return new Request(httpMethod, fullUrl, headers, body);
    }

    private static okhttp3.RequestBody toOkBody(RequestBody body) {
        return okhttp3.RequestBody.create(body.mimeType() == null ? null : MediaType.parse(body.mimeType()), body.getBytes());
    }

    private static RequestBody toBody(okhttp3.RequestBody okBody) throws java.io.IOException {
        Buffer buffer = new Buffer();
        okBody.writeTo(buffer);
        return new TypedByteArray(okBody.contentType().toString(), buffer.readByteArray());
    }

    private ApiResponse2 proceed(int index, Request request) throws Exception {
        if (index == interceptors.size()) {
            return client.get().execute(request);
        }
        return interceptors.get(index).intercept(new Interceptor.Chain() {
            @Override
            public Request request() {
                return request;
            }

            @Override
            public ApiResponse2 proceed(Request next) throws Exception {
                return Retrofit.this.proceed(index + 1, next);
            }
        });
    }

    private class HttpCall<T> implements Call<T> {
        private final Method method;
        private final Object[] args;
        private final Type responseType;

        HttpCall(Method method, Object[] args, Type responseType) {
            this.method = method;
            this.args = args;
            this.responseType = responseType;
        }

        @Override
        @SuppressWarnings("unchecked")
        public ApiResponse2<T> execute() throws Exception {
            ApiResponse2 raw = proceed(0, buildRequest(method, args));
            Object body = raw.body();
            if (!raw.isSuccessful() || !(body instanceof ResponseBody)) {
                // A non-2xx body is closed unread; Retrofit keeps it as the error body.
                if (body instanceof ResponseBody) {
                    ((ResponseBody) body).close();
                }
                return new ApiResponse2<>(raw.code(), raw.message(), raw.headers(), raw.isSuccessful() ? (T) body : null);
            }
            ResponseBody responseBody = (ResponseBody) body;
            if (responseType == ResponseBody.class) {
                return new ApiResponse2<>(raw.code(), raw.message(), raw.headers(), (T) responseBody);
            }
            // 204 and 205 replies are still converted, so a String call gets ""; Retrofit gives a
            // null body for them.
            String text = responseBody.string();
            Object converted;
            if (responseType == String.class) {
                converted = text;
            } else if (converter == null) {
                throw new IllegalStateException("No converter for " + responseType);
            } else {
                converted = converter.fromJson(text, responseType);
            }
            return new ApiResponse2<>(raw.code(), raw.message(), raw.headers(), (T) converted);
        }

        @Override
        public void enqueue(RetrofitCallback<T> callback) {
            httpExecutor.execute(() -> {
                try {
                    ApiResponse2<T> response = execute();
                    callbackExecutor.execute(() -> callback.onResponse(this, response));
                } catch (Throwable t) {
                    callbackExecutor.execute(() -> callback.onFailure(this, t));
                }
            });
        }
    }

    public static class Builder {
        private String baseUrl;
        private GsonConverterFactory converter;
        private final List<CallAdapter.CallAdapterFactory> adapterFactories = new ArrayList<>();
        private final List<Interceptor> interceptors = new ArrayList<>();
        private Executor httpExecutor;
        private Executor callbackExecutor;
        private Supplier<? extends DefaultHttpClientFactory> client;

        /**
         * Parsed only when a request is built; Retrofit parses here and throws
         * IllegalArgumentException for a bad URL or one not ending in "/".
         */
        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Keeps only the last converter; Retrofit keeps a list and uses the first factory that
         * handles the type.
         */
        public Builder addConverterFactory(GsonConverterFactory converter) {
            this.converter = converter;
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.CallAdapterFactory factory) {
            adapterFactories.add(factory);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder httpExecutor(Executor httpExecutor) {
            this.httpExecutor = httpExecutor;
            return this;
        }

        public Builder callbackExecutor(Executor callbackExecutor) {
            this.callbackExecutor = callbackExecutor;
            return this;
        }

        public Builder client(Supplier<? extends DefaultHttpClientFactory> client) {
            this.client = client;
            return this;
        }

        public Retrofit build() {
            if (baseUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }
            return new Retrofit(this);
        }
    }
}
