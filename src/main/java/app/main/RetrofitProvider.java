package app.main;

final class RetrofitProvider {
  public static Retrofit createRetrofit(String BASE_URL){
     // Attaches the LiveData adapter, so service methods can return LiveData<ApiResponse<X>>.
     return RetrofitFactory.create(BASE_URL, null,null, new LiveDataCallAdapterFactory());
  }
}
