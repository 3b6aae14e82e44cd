package app.main;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Modules every page can call. WebBinder looks here after the modules attached to the page's WebView.
 */
public class BridgeRegistry {
  public static final BridgeRegistry instance = new BridgeRegistry();

  private final List<Object> modules = new CopyOnWriteArrayList<>();
  private final SwitchConfig switchConfig = new SwitchConfig();

  public void add(Object module) {
    if (!modules.contains(module)) {
      modules.add(module);
    }
  }

  List<Object> getModules() {
    return modules;
  }

  public SwitchConfig getSwitchConfig() {
    return switchConfig;
  }
}
