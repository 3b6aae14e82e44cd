/*
 * Page operations that PageBridgeModule forwards bridge calls to: opening, closing, editor, nav
 * and title bars, browser and orientation.
 */
package app.main;

public interface BridgeView {
  boolean closePage();

  void openPage(String url, String title);

  void openUrlInBrowser(String url);

  void showNavBar();

  void hideNavBar();

  void openEditor(String url);

  void setNavBarEnabled(boolean enabled);

  void setTitleBarEnabled(boolean enabled);

  void setOrientation(String orientation);

}
