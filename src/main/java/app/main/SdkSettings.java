package app.main;

/** Switches the host may set before making requests. */
public final class SdkSettings {
    private static volatile boolean userAgentDisabled;

    private SdkSettings() {
    }

    public static boolean isUserAgentDisabled() {
        return userAgentDisabled;
    }

    public static void setUserAgentDisabled(boolean disabled) {
        userAgentDisabled = disabled;
    }
}
