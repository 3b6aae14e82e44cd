// Stand-in for the outside request library's response: HTTP status, headers and the converted body
// (null when the status is not 2xx, as in the library).
package app.main;

import java.util.List;

public class ApiResponse2<T> {
    private final int code;
    private final String message;
    private final List<Header> headers;
    private final T body;

    public ApiResponse2(int code, String message, List<Header> headers, T body) {
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public List<Header> headers() {
        return headers;
    }

    public T body() {
        return body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
