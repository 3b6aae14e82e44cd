// Stand-in for the outside request library's Interceptor: sees each request before it is sent.
package app.main;

public interface Interceptor {
    ApiResponse2 intercept(Chain chain) throws Exception;

    interface Chain {
        Request request();

        ApiResponse2 proceed(Request request) throws Exception;
    }
}
