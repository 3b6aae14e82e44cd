/*
 * Two network helpers: one maps CommonParams' network type text to an enum, the other builds a
 * URL-encoded form string from name-value pairs.
 */
package app.main;

import android.content.Context;
import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public final class NetUtils {
    public enum NetworkType {
        NONE, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G
    }

    private NetUtils() {
    }

    /** The kind of the current network, as CommonParams.getNetworkType classifies it. */
    public static NetworkType getNetworkType(Context context) {
        // Any text other than the four listed cases maps to NONE.
        switch (CommonParams.getNetworkType(context)) {
            case "WIFI":
                return NetworkType.WIFI;
            case "2G":
                return NetworkType.MOBILE_2G;
            case "3G":
                return NetworkType.MOBILE_3G;
            case "4G":
                return NetworkType.MOBILE_4G;
            default:
                return NetworkType.NONE;
        }
    }

    /** URL-encoded name=value pairs joined by '&'. */
    public static String format(List<Pair<String, String>> params, String encoding) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Pair<String, String> p : params) {
                // The separator goes before every pair but the first, so [(a,1),(b,2)] gives
                // a=1&b=2.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value becomes an empty value (name=), names are always encoded, and
                // URLEncoder turns a space into +.
                sb.append(URLEncoder.encode(p.first, encoding)).append('=')
                        .append(p.second == null ? "" : URLEncoder.encode(p.second, encoding));
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown encoding name comes out as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        return sb.toString();
    }
}
