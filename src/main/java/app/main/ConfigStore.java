/*
 * Lazily created process-wide BaseStore of strings; the holder class builds the single instance on
 * the first getInstance.
 */
package app.main;

public class ConfigStore extends BaseStore<String> {

    static class ConfigStoreHolder {
        private ConfigStoreHolder() {
            super();
        }

        private static ConfigStore instance = new ConfigStore();
    }

    public static ConfigStore getInstance() {
        return ConfigStoreHolder.instance;
    }

}
