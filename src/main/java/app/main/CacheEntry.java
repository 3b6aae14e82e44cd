/*
 * Base for values held in AsyncCache, carrying the time each was stored.
 */
package app.main;

public abstract class CacheEntry {
    // 写入缓存时的时间戳（毫秒），用于判断是否过期
    long timestamp;
}
