package app.main;

/**
 * Base of bridge modules; any object with @BridgeMethod methods can be attached or registered.
 */
public class BridgeModule {
}
