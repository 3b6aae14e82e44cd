/*
 * Contract for adding bridge modules to the registry; BridgeModuleRegistrar implements it.
 */
package app.main;

public interface BridgeRegistrar {
  void register();
}
