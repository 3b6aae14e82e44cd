/*
 * Cached config result that holds the allowed call, info and event names as three mutable lists.
 */
package app.main;

import java.util.ArrayList;
import java.util.List;

public class ConfigData extends CacheEntry {

    public final List<String> callNames = new ArrayList<>();
    public final List<String> infoNames = new ArrayList<>();
    public final List<String> eventNames = new ArrayList<>();

}
