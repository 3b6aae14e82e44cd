// Stand-in for the outside request library's HTTP client: sends a Request with okhttp and hands
// back the status, headers and the unread body. A header without a value is left out.
package app.main;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class DefaultHttpClientFactory {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public ApiResponse2<ResponseBody> execute(Request request) throws IOException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        for (Header header : request.getHeaders()) {
            if (header.getValue() != null) {
                builder.addHeader(header.getName(), header.getValue());
            }
        }
        RequestBody body = request.getBody();
        okhttp3.RequestBody okBody = body == null ? null
                : okhttp3.RequestBody.create(body.mimeType() == null ? null : MediaType.parse(body.mimeType()), body.getBytes());
        if (okBody == null && "POST".equals(request.getMethod())) {
            okBody = okhttp3.RequestBody.create(null, new byte[0]);
        }
        Response response = CLIENT.newCall(builder.method(request.getMethod(), okBody).build()).execute();
        List<Header> headers = new ArrayList<>();
        Headers okHeaders = response.headers();
        for (int i = 0; i < okHeaders.size(); i++) {
            headers.add(new Header(okHeaders.name(i), okHeaders.value(i)));
        }
        return new ApiResponse2<>(response.code(), response.message(), headers, new ResponseBody(response.body()));
    }
}
