/*
 * Contract for creating a payment order and returning an OrderResult asynchronously.
 */
package app.main;

import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;

public interface OrderCreator {
    void create(Context context, OrderParams orderParams, ICallback<OrderResult> callback);
}
