/*
 * One shared instance that forwards debug and error lines to Timber under the caller's tag.
 */
package app.main;

import timber.log.Timber;

public final class Logs {
  public static final Logs INSTANCE = new Logs();

  public void d(String tag, String msg) {
    Timber.tag(tag).d(msg);
  }

  public void e(String tag, String msg) {
    Timber.tag(tag).e(msg);
  }
}
