// Stand-in for the outside request library's Request, as interceptors see it (newBuilder to change headers).
package app.main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Request {
    private final String method;
    private final String url;
    private final List<Header> headers;
    private final RequestBody body;

    public Request(String method, String url, List<Header> headers, RequestBody body) {
        this.method = method;
        this.url = url;
        this.headers = Collections.unmodifiableList(new ArrayList<>(headers));
        this.body = body;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public RequestBody getBody() {
        return body;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private final Request from;
        private List<Header> headers;

        Builder(Request from) {
            this.from = from;
            this.headers = from.headers;
        }

        public Builder headers(List<Header> headers) {
            this.headers = headers;
            return this;
        }

        public Request build() {
            return new Request(from.method, from.url, headers, from.body);
        }
    }
}
