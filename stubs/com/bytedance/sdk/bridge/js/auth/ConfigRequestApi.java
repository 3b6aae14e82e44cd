// Stand-in for the outside JS-bridge SDK's config request: the allowed call/info/event lists of a page.
package com.bytedance.sdk.bridge.js.auth;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.QueryMap;

import java.util.Map;

public interface ConfigRequestApi {
    @GET("/bridge/config")
    Call<String> getConfig(@QueryMap Map<String, String> query);
}
