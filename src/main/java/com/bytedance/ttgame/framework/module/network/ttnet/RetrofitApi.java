/*
 * Declares the HTTP calls that a Retrofit instance turns into requests, each taking its full
 * target through @Url so one interface can serve any endpoint. The GET calls return either a raw
 * streamed body or LiveData wrapping a String. The POST calls send form fields, multipart parts or
 * a raw body, and return the response body as a String.
 */
package com.bytedance.ttgame.framework.module.network.ttnet;

import android.arch.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.Multipart;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.PartMap;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.ttgame.framework.module.network.ApiResponse;

import app.main.Header;
import app.main.RequestBody;
import app.main.ResponseBody;

import java.util.List;
import java.util.Map;

public interface RetrofitApi {

    @GET
    @Streaming
    Call<ResponseBody> get(@AddCommonParam boolean joinUrl, @Url String url, @QueryMap(encode =
            true) Map<String, String> params,
                           @HeaderList List<Header> headers, @ExtraInfo Object requestInfo);

    /**
     * The LiveData return type only works with a LiveData call adapter, such as the one
     * TTRetrofitFactory registers, plus a converter that yields a String.
     */
    @GET
    LiveData<ApiResponse<String>> getLiveData(@AddCommonParam boolean joinUrl, @Url String url, @QueryMap(encode =
            true) Map<String, String> params,
                                              @HeaderList List<Header> headers, @ExtraInfo Object requestInfo);

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url, @QueryMap Map<String, String> params, @HeaderList List<Header> headers);

    @FormUrlEncoded
    @POST
    Call<String> doPost(
            @MaxLength int maxLength,
            @Url String url, @QueryMap Map<String, String> params,
            @FieldMap Map<String, String> fields);

    @POST
    @Multipart
    Call<String> postMultiPart(
            @MaxLength int maxLength,
            @Url String url,
            @QueryMap Map<String, String> params,
            @PartMap Map<String, RequestBody> partMap);

    /**
     * Unlike doPost and postMultiPart, this call also takes per-request headers alongside the raw
     * body.
     */
    @POST
    Call<String> postBody(
            @MaxLength int maxLength,
            @Url String url, @QueryMap Map<String, String> params,
            @Body RequestBody body, @HeaderList List<Header> headers);

}
