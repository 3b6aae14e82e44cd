// Stand-in for the outside request library's Call: one request, run now (execute) or on the
// transport with the result handed to the callback executor (enqueue). Made by app.main.Retrofit.
package com.bytedance.retrofit2;

import app.main.ApiResponse2;
import app.main.RetrofitCallback;

public interface Call<T> {
    ApiResponse2<T> execute() throws Exception;

    void enqueue(RetrofitCallback<T> callback);
}
