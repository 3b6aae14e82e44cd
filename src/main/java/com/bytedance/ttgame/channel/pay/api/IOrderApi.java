/*
 * A form-encoded POST to gsdk/pay/order whose map entries become the form fields. The boolean
 * decides whether common parameters are added, and the reply is parsed as an OrderResult.
 */
package com.bytedance.ttgame.channel.pay.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;

import java.util.Map;

import app.main.OrderResult;

/** Looked up by name in OrderCreatorClient. */
public interface IOrderApi {
    @FormUrlEncoded
    @POST("gsdk/pay/order")
    Call<OrderResult> createOrder(@AddCommonParam boolean addCommonParams, @FieldMap Map<String, String> params);
}
