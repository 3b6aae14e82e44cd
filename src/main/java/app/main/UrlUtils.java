/*
 * Offers a blank check that treats whitespace-only text as empty, and a scheme test that accepts
 * only http or https in any letter case. A null URL fails the scheme test.
 */
package app.main;

import android.net.Uri;

public final class UrlUtils {
  private UrlUtils() {
  }

  public static boolean isEmpty(String s) {
    return s == null || s.trim().length() == 0;
  }

  public static boolean isHttpUrl(String url) {
    String scheme = url == null ? null : Uri.parse(url).getScheme();
    return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
  }
}
