/*
 * Holds an HTTP status code, the body bytes and an optional header map.
 */
package app.main;

import android.support.annotation.Nullable;

import java.util.Map;

public class HttpResponse {

    private int statusCode;
    private Map<String, String> headers;
    private byte[] body;



    /**
     * Leaves headers null, and getHeaders returns that null.
     */
    public HttpResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }
    public HttpResponse(int statusCode, Map<String, String> headers, byte[] body) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Returns the stored array itself, so a caller's changes show up in this response.
     */
    public byte[] getBody() {
        return body;
    }

    @Nullable
    public Map<String, String> getHeaders() {
        return headers;
    }
}
