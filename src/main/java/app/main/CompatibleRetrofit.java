/*
 * Adapts the Retrofit that TTRetrofitFactory.createCompatibleRetrofit builds for baseUrl to the
 * IRetrofit interface, passing every create call straight through to it.
 */
package app.main;

import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.ttnet.TTRetrofitFactory;

public class CompatibleRetrofit implements IRetrofit {
  final Retrofit retrofit;

  public CompatibleRetrofit(String baseUrl){
    retrofit = TTRetrofitFactory.createCompatibleRetrofit(baseUrl);
  }

  @Override
  public <T> T create(Class<T> service) {
    return retrofit.create(service);
  }
}
