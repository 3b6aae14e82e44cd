// Stand-in for the outside request library's callback for Call.enqueue.
package app.main;

import com.bytedance.retrofit2.Call;

public interface RetrofitCallback<T> {
    void onResponse(Call<T> call, ApiResponse2<T> response);

    void onFailure(Call<T> call, Throwable t);
}
