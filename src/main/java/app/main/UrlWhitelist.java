/*
 * Decides whether a URL is allowed by a list of entries. The list comes from the static whitelist
 * when set, otherwise from ConfigStore2 under bridge_white_list. Each entry is tried as a domain
 * and, unless it is a plain domain, as a regular expression; any exception makes the answer false.
 */
package app.main;

import android.net.Uri;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import timber.log.Timber;

public class UrlWhitelist {
  public static final String WHITE_LIST_KEY = "bridge_white_list";
  /**
   * When non-null this list is used as is instead of the stored config.
   */
  public static List<String> whitelist;

  public static boolean isUrlAllowed(String url) {
    try {
      List<String> configs = null;
      if (null != whitelist) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < whitelist.size(); i++) {
          sb.append(whitelist.get(i));
        }
        Timber.tag("gsdk_webview").d("getWhitelist is" + sb);
        configs = whitelist;
      } else {
        configs = ConfigStore2.read(WHITE_LIST_KEY, SdkCoreData.getInstance().getAppContext());
      }
      if (null == configs) {
        return false;
      }
      // A URL without a host, e.g. a relative path, is never allowed.
      String host = Uri.parse(url).getHost();
      if (host == null)
        return false;
      for (int i = 0; i < configs.size(); i++) {
        if (null != configs.get(i)) {
          if (matchesEntry(configs.get(i), url, host)) {
            return true;
          }
        }
      }
    } catch (Exception e) {
      Timber.tag("gsdk_webview").e(e, "white list check failed");
    }
    return false;
  }

  private static boolean matchesEntry(String entry, String url, String host) {
    String domain = entry.toLowerCase(Locale.ROOT);
    String lowerHost = host.toLowerCase(Locale.ROOT);
    // Case-insensitive domain match on the host: the entry example.com allows example.com and
    // a.example.com but not badexample.com.
    if (!domain.isEmpty() && (lowerHost.equals(domain) || lowerHost.endsWith("." + domain))) {
      return true;
    }
    // A plain domain entry matches as a domain only, never as a pattern.
    if (domain.matches("[a-z0-9.-]+")) {
      return false;
    }
    Pattern pattern;
    try {
      pattern = Pattern.compile(entry);
    } catch (PatternSyntaxException e) {
      Timber.tag("gsdk_webview").e(e, "bad white list entry %s", entry);
      return false;
    }
    // matches() needs the whole host or the whole URL to fit the pattern, not just part of it; the
    // pattern keeps the entry's original case.
    return pattern.matcher(host).matches() || pattern.matcher(url).matches();
  }

  public static boolean isAlwaysAllowed(String url) {
    return true;
  }
}
