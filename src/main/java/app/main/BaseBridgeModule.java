package app.main;

import org.jetbrains.annotations.NotNull;

/**
 * Base for bridge modules whose calls are checked by an authorizer.
 */
public abstract class BaseBridgeModule {

  /**
   * Set by the constructor; subclasses consult it before acting for a caller.
   */
  protected BridgeAuthorizer authorizer;

  protected BaseBridgeModule(@NotNull BridgeAuthorizer authorizer) {
    this.authorizer = authorizer;
  }
}
