/*
 * A GET to gsdk/pay/goods that sends the map entries as query parameters and parses the reply as
 * RocketGoods.
 */
package com.bytedance.ttgame.channel.pay.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;

import java.util.Map;

public interface IQueryProductApi {
    @GET("gsdk/pay/goods")
    Call<RocketGoods> queryActivityGoods(@QueryMap Map<String, String> params);
}
