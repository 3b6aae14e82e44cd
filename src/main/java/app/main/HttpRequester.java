package app.main;

import android.util.Pair;

import java.util.List;
import java.util.Map;

/** Sends the host's own requests and returns the answer body; HttpClientImpl does it. */
public abstract class HttpRequester {
    /**
     * The three methods fail differently: doGet throws any Exception, doPostBytes
     * NetworkException, and doPostForm nothing checked.
     */
    public abstract String doGet(String url, Map<String, String> headers, RequestCallback callback) throws Exception;

    public abstract String doPostForm(String url, List<Pair<String, String>> params, Map<String, String> headers,
                                      RequestCallback callback);

    public abstract String doPostBytes(String url, byte[] data, Map<String, String> headers, RequestCallback callback)
            throws NetworkException;
}
