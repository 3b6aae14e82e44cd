package app.main;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Modules every page can call. WebBinder looks here after the modules attached to the page's WebView.
 */
public class BridgeRegistry {
  public static final BridgeRegistry instance = new BridgeRegistry();

  /**
   * Copy-on-write, so WebBinder can iterate while a module is being added.
   */
  private final List<Object> modules = new CopyOnWriteArrayList<>();
  private final SwitchConfig switchConfig = new SwitchConfig();

  /** Adds the module unless one of its class is registered already (the SDK may start twice). */
  public synchronized void add(Object module) {
    for (Object m : modules) {
      // Matched by exact class: an instance of a subclass still counts as a different module.
      if (m.getClass() == module.getClass()) {
        return;
      }
    }
    modules.add(module);
  }

  List<Object> getModules() {
    return modules;
  }

  public SwitchConfig getSwitchConfig() {
    return switchConfig;
  }
}
