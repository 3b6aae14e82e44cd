/*
 * Appends each entry of extras to the URL as a query parameter through Uri.Builder, which encodes
 * keys and values.
 */
package app.main;

import android.net.Uri;

import java.util.Map;

public final class CommonParamsHelper {
    private CommonParamsHelper() {
    }

    /** The url with each extra appended as a URL-encoded query parameter. */
    public static String addCommonParams(String url, boolean isApi, Map<String, String> extras) {
        // A null URL or no extras returns the input as it is, null included.
        if (url == null || extras == null || extras.isEmpty()) {
            return url;
        }
        Uri.Builder b = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : extras.entrySet()) {
            // Existing parameters are kept; a key already in the URL gets a second occurrence
            // rather than being replaced.
            b.appendQueryParameter(e.getKey(), e.getValue());
        }
        return b.build().toString();
    }
}
