package app.main;

/**
 * Bridge switches. When enabled, a config listing "a.b.c" also allows a call named "c".
 */
public class SwitchConfig {
  /**
   * volatile, so a value written on another thread is seen by isEnabled.
   */
  private volatile boolean enabled;

  public boolean isEnabled() {
    return enabled;
  }
}
