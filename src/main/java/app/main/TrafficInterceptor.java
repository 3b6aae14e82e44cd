/*
 * Records OkHttp traffic in a RequestLog. The request is logged first, then the response or the
 * IOException. The log is finished at once, or, for responses with a negative logged length and a
 * Transfer-Encoding header, when the CountingResponseBody wrapper is closed after counting the
 * bytes read.
 */
package app.main;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class TrafficInterceptor implements Interceptor {
    private static final String TAG = "InterceptorImpl";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String ua = request.header("User-Agent");
        // Requests whose User-Agent contains "tt" skip logging and go straight down the chain.
        if (ua != null && ua.contains("tt")) {
            return chain.proceed(request);
        }
        RequestLog requestLog = new RequestLog();
        InterceptorUtils.recordRequest(request, requestLog);
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException ex) {
            InterceptorUtils.recordError(requestLog, ex);
            // The error is recorded before rethrowing, so callers still get the original
            // exception.
            throw ex;
        }
        InterceptorUtils.recordResponse(response, requestLog);

        // hand wave content length when it's transfer-encoding: chunked
        long contentLength = requestLog.getContentLength();
        // Only this case wraps the body, which defers finishing the log until the body is closed.
        if (contentLength < 0 && !TextUtils.isEmpty(response.header("Transfer-Encoding"))) {
            requestLog.addHeader("Transfer-Encoding", response.header("Transfer-Encoding"));
            return response.newBuilder()
                    .body(new CountingResponseBody(response, requestLog))
                    .build();
        } else {
            InterceptorUtils.finishLog(requestLog, response);
            return response;
        }
    }

    class CountingResponseBody extends ResponseBody {
        private final Response response;
        private final ResponseBody responseBody;
        private final RequestLog requestLog;
        private BufferedSource bufferedSource;
        /**
         * Sum of the bytes returned by the wrapped source; the -1 at end of stream is never added.
         */
        private long bytesRead = 0;

        public CountingResponseBody(Response response, RequestLog requestLog) {
            this.response = response;
            this.responseBody = response.body();
            this.requestLog = requestLog;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once, so every caller reads through the same counting wrapper.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    // This local shadows the field, which is why the total is updated through
                    // CountingResponseBody.this.
                    long bytesRead = super.read(sink, byteCount);
                    if (bytesRead >= 0) {
                        CountingResponseBody.this.bytesRead += bytesRead;
                    }
                    return bytesRead;
                }

                @Override
                public void close() throws IOException {
                    super.close();
                    CountingResponseBody.this.end();
                }
            };
        }

        /**
         * This close and the wrapped source's close both call end(), so either path finishes the
         * log.
         */
        @Override
        public void close() {
            responseBody.close();
            end();
        }

        /**
         * Does nothing while requestLog.isComplete() is true; otherwise it stores the counted
         * bytes and finishes the log.
         */
        private void end() {
            if (requestLog.isComplete()) {
                return;
            }
            requestLog.setBytesRead(bytesRead);
            InterceptorUtils.finishLog(requestLog, response);
        }
    }
}
