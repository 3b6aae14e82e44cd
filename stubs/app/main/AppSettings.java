// Stand-in for the outside network SDK's settings switch.
package app.main;

import android.content.Context;

public final class AppSettings {
    private static AppSettings instance;
    private volatile boolean enabled;

    private AppSettings() {
    }

    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
