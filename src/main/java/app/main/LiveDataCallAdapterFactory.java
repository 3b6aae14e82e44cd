/*
 * Supplies a LiveDataCallAdapter for methods returning LiveData<ApiResponse<T>>, extracting T as
 * the body type.
 */
package app.main;

import android.arch.lifecycle.LiveData;

import com.bytedance.ttgame.framework.module.network.ApiResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class LiveDataCallAdapterFactory extends CallAdapter.CallAdapterFactory {
  public static LiveDataCallAdapterFactory create() {
    return new LiveDataCallAdapterFactory();
  }


  /**
   * @param type 期望的形式为 LiveData<ApiResponse<responseType>>
   */
  @Override
  public CallAdapter<?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
    // Any return type whose raw class is not LiveData gets null instead of an adapter.
    if (getRawType(type) != LiveData.class) {
      return null;
    }
    Type observableType = getParameterUpperBound(0, (ParameterizedType) type);
    //获取liveData的泛型，如果不是ApiResponse
    Class<?> rawType = getRawType(observableType);
    // Once the raw type is LiveData, a wrong shape throws: LiveData<String> fails with "type must
    // be a resource", and LiveData<ApiResponse> without a type argument fails with "resource must
    // be parameterized".
    if (rawType != ApiResponse.class) {
      throw new IllegalArgumentException("type must be a resource");
    }
    if (!(observableType instanceof ParameterizedType)) {
      throw new IllegalArgumentException("resource must be parameterized");
    }
    // For LiveData<ApiResponse<User>>, bodyType is User.
    Type bodyType = getParameterUpperBound(0, (ParameterizedType) observableType);
    //LiveDataCallAdapter是返回liveData的实现。
    return new LiveDataCallAdapter(bodyType);
  }
}
