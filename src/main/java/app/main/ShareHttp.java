/*
 * Keeps one lazily created OkHttpClient, which ShareConfigManager also uses for image loading, and
 * posts JSON strings to the configured host. A missing host, a failed status or an empty body each
 * becomes an IOException.
 */
package app.main;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Posts JSON to the share backend named by ShareConfig's host. */
final class ShareHttp {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client;

    /** Thrown for a non-2xx answer; carries the HTTP status. */
    static class HttpError extends IOException {
        final int code;

        HttpError(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    private ShareHttp() {
    }

    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    static String post(String path, String json) throws IOException {
        String host = ShareConfigManager.getInstance().getHost();
        if (host == null || host.isEmpty()) {
            throw new IOException("no share host");
        }
        // The URL is the host and the path joined as plain strings, with no slash added or
        // removed.
        Request request = new Request.Builder().url(host + path).post(RequestBody.create(JSON, json)).build();
        try (Response response = client().newCall(request).execute()) {
            // A success status with no body also ends here, so the code carried can be a 2xx one.
            if (!response.isSuccessful() || response.body() == null) {
                throw new HttpError(response.code());
            }
            return response.body().string();
        }
    }

    static int errorCode(Exception e) {
        // Any other failure, including a missing host or a parse error in the caller, maps to -1.
        return e instanceof HttpError ? ((HttpError) e).code : -1;
    }
}
