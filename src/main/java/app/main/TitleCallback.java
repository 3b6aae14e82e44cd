/*
 * Receives the page title that TitleBridge.setTitle forwards after its checks.
 */
package app.main;

public interface TitleCallback {
  void setTitle(String title);
}
