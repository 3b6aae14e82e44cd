/*
 * Declares the setTitle bridge method and holds the TitleCallback that subclasses such as
 * TitleBridge forward titles to.
 */
package app.main;

public abstract class BaseTitleBridge {
  protected TitleCallback callback;

  public void setCallback(TitleCallback callback) {
    this.callback = callback;
  }

  @BridgeMethod("setTitle")
  public abstract void setTitle(@BridgeCallbackParam BridgeCallback callback, @BridgeParam("title") String title);

}
