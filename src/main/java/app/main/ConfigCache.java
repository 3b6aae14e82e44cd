/*
 * Config cache that, on each fresh hit or completed load, also records the result in a shared
 * static map keyed by request.
 */
package app.main;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ConfigCache extends AsyncCache<String, ConfigData> {
    public final static Map<String, ConfigData> resultCache = new ConcurrentHashMap<>();

    @Override
    protected void onLoaded(String request, ConfigData configData) {
        resultCache.put(request, configData);
    }
}
