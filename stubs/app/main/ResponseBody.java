// Stand-in for the outside request library's response body: the unread okhttp body, handed over as a stream.
package app.main;

import java.io.IOException;
import java.io.InputStream;

public class ResponseBody {
    private final okhttp3.ResponseBody body;

    public ResponseBody(okhttp3.ResponseBody body) {
        this.body = body;
    }

    public String mimeType() {
        return body.contentType() == null ? null : body.contentType().toString();
    }

    public long length() {
        return body.contentLength();
    }

    public InputStream in() {
        return body.byteStream();
    }

    public String string() throws IOException {
        return body.string();
    }

    public void close() {
        body.close();
    }
}
