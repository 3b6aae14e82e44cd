package app.main;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

/**
 * Applies the saved app language again after a configuration change, so a system change does not
 * reset it.
 */
public class LanguageComponentCallbacks implements ComponentCallbacks {
    private final Application application;

    public LanguageComponentCallbacks(Application application) {
        this.application = application;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs on every configuration change, rotation included, so the saved language is set
        // again each time.
        LocaleHelper.applySavedLanguage(application);
    }

    @Override
    public void onLowMemory() {
    }
}
