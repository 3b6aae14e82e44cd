package app.main;

import android.util.Pair;

import java.util.List;

/** Plain HTTP calls; NetworkClient does them with okhttp. */
public interface NetworkService {
    String get(String url) throws Exception;

    String post(String url, List<Pair<String, String>> params) throws Exception;

    String postJson(String url, String json) throws Exception;

    /**
     * Returns whether the file was saved to savePath; a failure may also be thrown.
     */
    boolean downloadFile(String url, String savePath) throws Exception;
}
