/*
 * Adds a User-Agent header built from package name, app version, the http.agent system property
 * and DeviceInfo's suffix, unless SdkSettings disables it.
 */
package app.main;

import java.util.ArrayList;
import java.util.List;

public class UserAgentInterceptor implements Interceptor {
    private String packageName;
    private String appVersion;

    public UserAgentInterceptor(String packageName, String appVersion) {
        this.packageName = packageName;
        this.appVersion = appVersion;
    }

    @Override
    public ApiResponse2 intercept(Interceptor.Chain chain) throws Exception {

        final Request originalRequest = chain.request();
        List<Header> headers = new ArrayList<>(originalRequest.getHeaders());
        if (!SdkSettings.isUserAgentDisabled()) {
            // With "demo.app" and "2.0" it reads "demo.app/2.0 <agent>; <suffix>"; an unset
            // http.agent becomes the text null, and any earlier User-Agent header is kept.
            headers.add(new Header("User-Agent", packageName + "/" + appVersion
                    + " " + System.getProperty("http.agent") + "; "
                    + DeviceInfo.getUserAgentSuffix()));
        }
        final Request request = originalRequest.newBuilder().headers(headers).build();
        return chain.proceed(request);
    }
}
