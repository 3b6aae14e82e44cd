/*
 * Bridge module that holds an AsyncCache for subclasses and requires them to answer config
 * requests through a callback.
 */
package app.main;

import org.json.JSONObject;

public abstract class CachedBridgeModule<T, B extends CacheEntry> extends BridgeModule {

    protected AsyncCache<T, B> cache;

    public CachedBridgeModule(AsyncCache<T, B> cache) {
        this.cache = cache;
    }

    public abstract void config(BridgeCallback callback, JSONObject params);
}
