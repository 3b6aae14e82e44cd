package app.main;

/** Channel app packages, from the registered share platforms. */
public final class ShareChannelUtils {

    private ShareChannelUtils() {
    }

    /** The channel app's package, or "" when no platform is registered for it. */
    public static String getPackageName(ShareChannelType channel) {
        // A null channel, an unregistered platform and a null package all give "", so callers need
        // only test isEmpty.
        SharePlatform platform = channel == null ? null : SharePlatformRegistry.getPlatform(channel);
        String pkg = platform == null ? null : platform.getPackageName();
        return pkg == null ? "" : pkg;
    }
}
