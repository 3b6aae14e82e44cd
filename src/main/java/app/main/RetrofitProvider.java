/*
 * Builds a Retrofit for baseUrl whose methods may return LiveData through
 * LiveDataCallAdapterFactory.
 */
package app.main;

final class RetrofitProvider {
  public static Retrofit createRetrofit(String baseUrl){
     return RetrofitFactory.create(baseUrl, null,null, new LiveDataCallAdapterFactory());
  }
}
