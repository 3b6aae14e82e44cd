/*
 * Every method returns a Call of String, so bodies come back as raw text with no object mapping.
 * The full URL is given per call through @Url instead of a fixed path. The two doPost overloads
 * differ only in the body: a form map or raw bytes.
 */
package com.bytedance.ttgame.sdk.module.core.internal.network;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;

import java.util.List;
import java.util.Map;

import app.main.Header;

/**
 * Plain-text requests to any URL: a GET, a form POST and a raw-body POST.
 */
public interface TTHttpApi {
    /**
     * The boolean decides whether common parameters are added, and requestInfo is passed along as
     * extra request info.
     */
    @GET
    Call<String> get(@AddCommonParam boolean addCommonParams, @Url String url,
                     @QueryMap(encode = true) Map<String, String> params,
                     @HeaderList List<Header> headers, @ExtraInfo Object requestInfo);

    @FormUrlEncoded
    @POST
    Call<String> doPost(@Url String url, @HeaderList List<Header> headers, @FieldMap Map<String, Object> fields);

    /**
     * The raw-body overload sends the bytes as the body with no form encoding; the headers come
     * from the list as given.
     */
    @POST
    Call<String> doPost(@Url String url, @HeaderList List<Header> headers, @Body TypedByteArray body);
}
