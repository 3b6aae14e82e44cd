/*
 * In-memory cache with a time-to-live whose misses are filled asynchronously by the subclass's
 * load. get builds a string key from the argument map's values, calls onLoaded and returns a fresh
 * hit at once. Otherwise it primes the ResultCallback with the key, the request and this cache,
 * calls load and returns null. When the load finishes, complete stamps the entry's time and stores
 * it, and store then calls onLoaded.
 */
package app.main;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AsyncCache<T, B extends CacheEntry> {
    /**
     * Ten minutes: 10 × 60 × 1000 = 600000 ms.
     */
    private static final long DEFAULT_TTL_MS = 10 * 60 * 1000L;
    // 配置有效期，超过就要重新去加载了
    protected final long ttlMillis;
    // 内存缓存
    protected final Map<String, B> lruEntries = new LruMap<>(16, 16);

    public AsyncCache() {
        this.ttlMillis = DEFAULT_TTL_MS;
    }

    public AsyncCache(long ttlMillis) {
        // A negative TTL falls back to the default; zero makes every entry stale at once, so every
        // get loads.
        this.ttlMillis = ttlMillis >= 0 ? ttlMillis : DEFAULT_TTL_MS;
    }

    /**
     * 构建出唯一的key
     */
    protected String buildKey(Map<String, String> args) {
        StringBuilder buf = new StringBuilder();
        for (String arg : args.values()) {
            buf.append(arg).append("_");
        }
        // Values a and b give "a_b" once the trailing underscore is cut; an empty map gives null,
        // which LinkedHashMap accepts as a key.
        if (args.size() > 0) {
            return buf.toString().substring(0, buf.length() - 1);
        }
        return null;
    }

    protected abstract void load(Map<String, String> args, ResultCallback<T, B> resultCallback);

    public B get(T params, Map<String, String> paramsMap, ResultCallback<T, B> callback) {
        /*构建key*/
        String key = buildKey(paramsMap);
        // 先从内存中查询
        B entry = lruEntries.get(key);
        // Age is measured from the timestamp set in complete; an entry that is too old is reloaded
        // but stays in the map until it is replaced or evicted.
        if (entry != null && System.currentTimeMillis() - entry.timestamp < ttlMillis) {
            onLoaded(params, entry);
            return entry;
        }
        // These fields tell complete where to store the result and which request to pass to
        // onLoaded.
        callback.key = key;
        callback.request = params;
        callback.owner = this;
        load(paramsMap, callback);
        return null;
    }

    protected abstract void onLoaded(T request, B entry);

    private void store(String key, T request, B entry) {
        lruEntries.put(key, entry);
        onLoaded(request, entry);
    }

    public static class ResultCallback<T, B extends CacheEntry> {
        private AsyncCache<T, B> owner;
        private String key;
        private T request;

        public void complete(B entry) {
            if (entry != null) {
                entry.timestamp = System.currentTimeMillis();
                // A null entry from a failed load is neither stored nor passed to onLoaded.
                owner.store(key, request, entry);
            }
        }
    }

    static class LruMap<K, V> extends LinkedHashMap<K, V> {
        final int mMaxSize;

        public LruMap(int maxSize, int initialCapacity) {
            this(maxSize, initialCapacity, false);
        }

        public LruMap(int maxSize, int initialCapacity, boolean accessOrder) {
            super(initialCapacity, 0.75f, accessOrder);
            mMaxSize = maxSize;
            if (maxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            // Checked after each put; the 17th distinct key evicts the eldest entry.
            return size() > mMaxSize;
        }
    }
}
