/*
 * Implements NetworkService with blocking OkHttp calls. post, postJson and downloadFile use static
 * clients built from two shared builders, while get builds a client from the general builder on
 * each call. The constructor rebuilds both static clients, so a timeout change reaches post,
 * postJson and downloadFile only through a NetworkClient constructed afterwards. Bodies are
 * returned, and true is returned, only for status 200.
 */
package app.main;

import android.accounts.NetworkErrorException;
import android.util.Pair;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class NetworkClient implements NetworkService {
    /**
     * The builders are shared by all instances; the general builder serves get, post and postJson,
     * and the download builder serves only downloadFile.
     */
    private static OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private static OkHttpClient.Builder downloadBuilder = new OkHttpClient.Builder();
    private static OkHttpClient client;
    private static OkHttpClient downloadClient;
    private static final int BUFFER_SIZE = 2048;

    public static void setDownloadTimeout(long duration, TimeUnit timeUnit) {
        downloadBuilder.readTimeout(duration, timeUnit)
                .connectTimeout(duration, timeUnit);
    }

    public static void setTimeout(long duration, TimeUnit timeUnit) {
        builder.readTimeout(duration, timeUnit)
                .connectTimeout(duration, timeUnit);
    }

    /**
     * Rebuilding here also replaces the clients used by every existing instance.
     */
    public NetworkClient() {
        client = builder.build();
        downloadClient = downloadBuilder.build();
    }

    /**
     * Any status other than 200, other 2xx codes included, closes the response and throws
     * NetworkErrorException with the code. string() reads the whole body into memory.
     */
    @Override
    public String get(String url) throws Exception {
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        Response response = builder.build().newCall(request).execute();
        if (response.code() == 200) {
            return response.body().string();
        } else {
            response.close();
            throw new NetworkErrorException("net work get failed,status code = " + response.code());
        }
    }

    @Override
    public String post(String url, List<Pair<String, String>> params) throws Exception {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // A null or empty list sends an empty form body.
        if (params != null && params.size() > 0) {
            for (Pair<String, String> pair : params) {
                formBuilder.add(pair.first, pair.second);
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .post(formBuilder.build())
                .build();
        Response response = client.newCall(request).execute();
        if (response.code() == 200) {
            return response.body().string();
        } else {
            response.close();
            throw new NetworkErrorException("net work post failed,status code = " + response.code());
        }
    }

    @Override
    public String postJson(String url, String json) throws Exception {
        // The JSON text is sent unchanged with a UTF-8 JSON media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Response response = client.newCall(request).execute();
        if (response.code() == 200) {
            return response.body().string();
        } else {
            response.close();
            throw new NetworkErrorException("net work post failed,status code = " + response.code());
        }
    }

    /**
     * Streams the body to savePath in reads of up to 2048 bytes, logging progress. On an open,
     * read or write failure it closes the sink and the response, then rethrows.
     */
    @Override
    public boolean downloadFile(String url, String savePath) throws Exception {

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.get().url(url);
        Request request = requestBuilder.build();
        Response response = downloadClient.newCall(request).execute();
        ResponseBody body = response.body();
        BufferedSource source = body.source();
        long count;
        long contentLength = body.contentLength();
        Logger2.log("contentLength:"+contentLength);
        File saveFile = new File(savePath);
        // A directory at savePath is passed to FileUtils.delete so that a file can be created in
        // its place.
        if (saveFile.isDirectory()) {
            FileUtils.delete(saveFile);
        }
        BufferedSink bufferedSink = null;
        try {
            bufferedSink = Okio.buffer(Okio.sink(saveFile));
        } catch (FileNotFoundException e) {
            closeQuietly(bufferedSink);
            response.close();
            throw e;
        }
        long total = 0;
        long currentProgress = -1;
        while (true) {
            try {
                count = source.read(bufferedSink.buffer(), BUFFER_SIZE);
            } catch (IOException e) {
                closeQuietly(bufferedSink);
                response.close();
                throw e;
            }

            if (count == -1) {
                break;
            }
            total += count;
            // Progress is in tenths of a percent. With contentLength 4096, after 2048 bytes it is
            // 2048*1000/4096 = 500, which logs "50.0".
            long progress = (int) (total * 1000 / contentLength);
            // A line is logged only when the value has risen by at least one tenth of a percent.
            if (progress - currentProgress >= 1) {
                currentProgress = progress;
                Logger2.log("download progress:" + progress / 10+"."+progress%10);
            }
        }
        try {
            bufferedSink.writeAll(source);
        } catch (Exception e) {
            closeQuietly(bufferedSink);
            response.close();
            throw e;
        }
        response.close();
        // Closing flushes the buffered file; a failed write, such as a full disk, is thrown.
        bufferedSink.close();
        // The status is checked only after the body has been written and closed, so a non-200 body
        // is already at savePath when the exception is thrown.
        if (response.code() == 200) {
            return true;
        } else {
            throw new NetworkErrorException("downloadFile failed,status code: " + response.code());
        }
    }

    /**
     * Error-path cleanup: null is ignored, and flush or close failures are swallowed so the caller
     * rethrows the original exception.
     */
    private void closeQuietly(BufferedSink bufferedSink) {
        Logger2.log("safeClose");
        if (bufferedSink == null) {
            return;
        }
        try {
            bufferedSink.flush();
            bufferedSink.close();
        } catch (IOException e1) {
        }
    }
}
