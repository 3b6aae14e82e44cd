/*
 * Builds a Retrofit client for a given host with a Gson converter, a LiveData call adapter and a
 * chain of interceptors, adding optional parts only when their classes can be found at runtime.
 * The static block looks up an RxJava2 adapter factory once. Each createCompatibleRetrofit call
 * then tries to load a token interceptor and a debug interceptor by reflection, silently skipping
 * any that fail. init must run first, because the user-agent and environment interceptors read the
 * static fields it sets.
 */
package com.bytedance.ttgame.framework.module.network.ttnet;

import android.support.annotation.Keep;

import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.main.CallAdapter;
import app.main.Retrofit;
import app.main.Interceptor;
import app.main.TtEnvInterceptor;
import app.main.LiveDataCallAdapterFactory;
import app.main.UserAgentInterceptor;
import app.main.DefaultCallbackExecutor;
import app.main.DefaultHttpClientFactory;
import app.main.DefaultTransport;
import app.main.GsonConverterFactory;

import java.lang.reflect.Method;

import timber.log.Timber;

/**
 * 通过反射按需组装并创建 Retrofit 实例
 */
@Keep
public final class TTRetrofitFactory {

    /**
     * These four fields are set only by init and read on every build, so building before init
     * passes null values to UserAgentInterceptor.
     */
    private static String packageName;
    private static String appVersion;
    private static boolean isBoe;
    private static String boeHeader;

    public static void init(String packageName, String appVersion, boolean isBoe, String boeHeader) {
        TTRetrofitFactory.packageName = packageName;
        TTRetrofitFactory.appVersion = appVersion;
        TTRetrofitFactory.isBoe = isBoe;
        TTRetrofitFactory.boeHeader = boeHeader;
    }

    /**
     * Both stay null when the RxJava2 adapter class is not on the classpath, which turns off the
     * RxJava2 branch in createCompatibleRetrofit.
     */
    private static Class rxJava2CallAdapterFactoryClass;
    private static Method rxJava2CallAdapterFactoryCreateMtd;

    private static final Gson sGson;

    static {
        sGson = new GsonBuilder().create();

        try {
            rxJava2CallAdapterFactoryClass =
                    Class.forName("com.bytedance.retrofit2.rxjava2.adapter" +
                            ".RxJava2CallAdapterFactory");
            rxJava2CallAdapterFactoryCreateMtd =
                    rxJava2CallAdapterFactoryClass.getDeclaredMethod("create");
        } catch (Exception e) {
        }

    }

    public static Retrofit createCompatibleRetrofit(String host) {
        Retrofit.Builder builder = new Retrofit.Builder();
        // 返回体解释器
        builder
                .addConverterFactory(GsonConverterFactory.create(sGson))
                .addCallAdapterFactory(LiveDataCallAdapterFactory.create()); //liveData
        //反射添加 com.bytedance.retrofit2.rxjava2.adapter.RxJava2CallAdapterFactory
        if(rxJava2CallAdapterFactoryCreateMtd != null){
            try {
                // The receiver argument is ignored because create is static. Any failure here just
                // leaves the builder without RxJava2 support.
                builder.addCallAdapterFactory((CallAdapter.CallAdapterFactory) rxJava2CallAdapterFactoryCreateMtd.invoke(rxJava2CallAdapterFactoryClass));
            } catch (Exception e) {
            }
        }
        // auth相关
        Interceptor ttTokenInterceptor = null;
        try {
            // Created on each build through its public no-argument constructor. A missing class or
            // constructor leaves the interceptor null, and the code below only logs that.
            ttTokenInterceptor = (Interceptor) Class.forName("com.ss.android.account.token" +
                    ".TTTokenInterceptor").getConstructor().newInstance();
        } catch (Exception e) {
        }
        // 请求发送器
        builder
                .httpExecutor(new DefaultTransport())
                .baseUrl(host)
                .callbackExecutor(new DefaultCallbackExecutor())
                .addInterceptor(new UserAgentInterceptor(packageName, appVersion));
        // Interceptors are added in this order: user agent, token, environment header, then debug.
        if (ttTokenInterceptor != null) {
            builder.addInterceptor(ttTokenInterceptor);
        } else {
            Timber.tag("gsdk").e("ttTokenInterceptor is null 非自研渠道不影响");
        }
        // The environment interceptor is added only when init received isBoe as true, and it
        // carries boeHeader.
        if (isBoe){
            builder.addInterceptor(new TtEnvInterceptor(boeHeader));
        }
        Interceptor debugServiceInterceptor =null;
        try {
            Class iDebugServiceClz = Class.forName("com.bytedance.ttgame.module.debug.api.IDebugService");
            Method method = iDebugServiceClz.getDeclaredMethod("getDebugSdkInterceptor");
            // When no IDebugService implementation is found, getService returns null. Invoking the
            // instance method on null then throws, and the catch leaves debugServiceInterceptor
            // null.
            Object iDebugService = ServiceManager.get().getService(iDebugServiceClz);
             debugServiceInterceptor = (Interceptor) method.invoke(iDebugService);
        } catch (Exception e) {
        }

        if(debugServiceInterceptor !=null){
            builder.addInterceptor(debugServiceInterceptor);
        }
        // 底层网络实现
        builder.client(DefaultHttpClientFactory::new);


        // 构建
        return builder.build();
    }
}
