/*
 * Fills one RequestLog over a call. recordRequest stamps method, URL and start time first. Then
 * either recordError, or recordResponse followed by finishLog, completes the log and writes it to
 * the Traffic tag, at warn or debug level.
 */
package app.main;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

/** Fills a RequestLog from the request, its response or error, and logs it when finished. */
public final class InterceptorUtils {
    private InterceptorUtils() {
    }

    public static void recordRequest(Request request, RequestLog log) {
        log.method = request.method();
        log.url = request.url().toString();
        log.startMillis = System.currentTimeMillis();
    }

    public static void recordError(RequestLog log, IOException e) {
        log.error = e.toString();
        log.durationMillis = System.currentTimeMillis() - log.startMillis;
        log.setComplete();
        Timber.tag("Traffic").w(log.toString());
    }

    public static void recordResponse(Response response, RequestLog log) {
        log.code = response.code();
        // -1 when there is no body; contentLength itself can also be -1 when the length is
        // unknown.
        log.contentLength = response.body() != null ? response.body().contentLength() : -1;
    }

    public static void finishLog(RequestLog log, Response response) {
        log.durationMillis = System.currentTimeMillis() - log.startMillis;
        // When no byte count was recorded, the declared length is used instead.
        if (log.bytesRead < 0) {
            log.bytesRead = log.contentLength;
        }
        log.setComplete();
        Timber.tag("Traffic").d(log.toString());
    }
}
