package app.main;

/** The app's identity as CommonParams puts it into request parameters. */
public interface AppConfig {
    /**
     * The four values the app reports about itself; CommonParams reads them.
     */
    String getAppId();

    String getDeviceId();

    String getAppVersion();

    String getAccessKey();
}
