package app.main;

import android.app.Application;

/** Holds the host application for the share SDK. */
public final class ShareAppHolder {
    private static Application application;

    private ShareAppHolder() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Application get() {
        // Null until init is called.
        return application;
    }
}
