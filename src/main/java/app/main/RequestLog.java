/*
 * A mutable record of one HTTP request. Code in the same package writes the fields directly, and
 * toString renders them as one summary line.
 */
package app.main;

import java.util.LinkedHashMap;
import java.util.Map;

/** One request as TrafficInterceptor records it; InterceptorUtils fills it in. */
public class RequestLog {
    String method;
    String url;
    long startMillis;
    long durationMillis;
    /**
     * The value -1 in code, contentLength and bytesRead means not yet known.
     */
    int code = -1;
    String error;
    long contentLength = -1;
    long bytesRead = -1;
    /**
     * Headers keep insertion order. A repeated name overwrites its value but keeps the name's
     * first position.
     */
    final Map<String, String> headers = new LinkedHashMap<>();
    private boolean complete;

    public long getContentLength() {
        return contentLength;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public boolean isComplete() {
        return complete;
    }

    void setComplete() {
        complete = true;
    }

    public void setBytesRead(long bytesRead) {
        this.bytesRead = bytesRead;
    }

    @Override
    public String toString() {
        // When error is set, it replaces the status code in the summary, for example "GET u ->
        // timeout in 30 ms, ...".
        return method + " " + url + " -> " + (error != null ? error : code) + " in " + durationMillis
                + " ms, length " + contentLength + ", read " + bytesRead + ", headers " + headers;
    }
}
