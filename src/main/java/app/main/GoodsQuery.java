/*
 * Contract for fetching purchasable goods for a role, combining typed query parameters with
 * optional extra request fields and delivering the result through a callback.
 */
package app.main;

import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;

import java.util.HashMap;

public interface GoodsQuery {
    void queryGoods(Context context, QueryGoodsParams queryParams,HashMap<String, String> params,
                    ICallback<RocketGoods> callback);
}
