package app.main;

/**
 * SDK switches. Nothing in the SDK turns the User-Agent header off, so it stays on.
 */
public final class SdkSettings {
    private SdkSettings() {
    }

    public static boolean isUserAgentDisabled() {
        return false;
    }
}
