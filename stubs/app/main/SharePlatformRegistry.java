// Stand-in for the outside share platforms' registry: platform modules register here; empty by default.
package app.main;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SharePlatformRegistry {
    private static final Map<ShareChannelType, SharePlatform> PLATFORMS = new ConcurrentHashMap<>();

    private SharePlatformRegistry() {
    }

    public static void register(ShareChannelType type, SharePlatform platform) {
        PLATFORMS.put(type, platform);
    }

    public static void unregister(ShareChannelType type) {
        PLATFORMS.remove(type);
    }

    public static SharePlatform getPlatform(ShareChannelType type) {
        return type == null ? null : PLATFORMS.get(type);
    }
}
