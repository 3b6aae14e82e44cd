/*
 * Switches the app's display language. A language tag or stored index becomes a Locale, which is
 * set as the JVM default and written into the resources configuration of the given context and,
 * for non-Application contexts, the application context. Each applied index is saved through
 * ConfigStore2 under language_config, and init reapplies the saved one at startup. Index 0, and
 * any unknown index or tag, follows the system's primary locale.
 */
package app.main;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleHelper {
    /**
     * Key under which the chosen language index is persisted.
     */
    private static final String languageKey = "language_config";

    public static void init(Application application) {
        applySavedLanguage(application);
        application.registerComponentCallbacks(new LanguageComponentCallbacks(application));
    }

    public static Context wrapWithLanguage(Context context, String language) {
        // Tags map to fixed indices that localeForIndex and the saved value share, so th goes to 3
        // and then th_TH. Renumbering would change what previously saved indices mean. An
        // unmatched tag uses 0, the system locale.
        switch (language) {
            case "zh-Hans":
                return applyLanguage(context, 2);
            case "zh-Hant":
                return applyLanguage(context, 4);
            case "en":
                return applyLanguage(context, 1);
            case "id":
                return applyLanguage(context, 8);
            case "th":
                return applyLanguage(context, 3);
            case "es":
                return applyLanguage(context, 9);
            case "pt":
                return applyLanguage(context, 10);
            case "ja":
                return applyLanguage(context, 5);
            case "ko":
                return applyLanguage(context, 6);
            case "ar":
                return applyLanguage(context, 7);
            case "vi":
                return applyLanguage(context, 11);
            case "ru":
                return applyLanguage(context, 12);
            case "tr":
                return applyLanguage(context, 13);
            case "de":
                return applyLanguage(context, 14);
            case "fr":
                return applyLanguage(context, 15);
            case "it":
                return applyLanguage(context, 16);
            default:
                return applyLanguage(context, 0);
        }
    }

    public static Context applyLanguage(Context context, int index) {
        Locale locale = localeForIndex(index);
        // Setting the JVM default keeps Locale.getDefault() and getCurrentLanguageTag in step with
        // the resources.
        Locale.setDefault(locale);

        // For a non-Application context, the application context is updated too so resources
        // fetched through it show the same language; the context returned for it is discarded.
        if (!(context instanceof Application)) {
            Context appContext = context.getApplicationContext();
            updateContextLocale(appContext, locale, index);
        }

        return updateContextLocale(context, locale, index);
    }

    private static Context updateContextLocale(Context context, Locale locale, int index) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        Context result = context;
        // On API 24+ a new configuration context carries the locale and is returned. Earlier
        // versions only mutate the configuration, so the original context is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            result = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
        }

        // updateConfiguration runs on every version so the existing Resources object also switches
        // language.
        resources.updateConfiguration(configuration, displayMetrics);
        // The index is saved on every update, so applyLanguage on a non-Application context writes
        // the same value twice.
        ConfigStore2.save(languageKey, index, result);
        return result;
    }

    public static Context applySavedLanguage(Context context) {
        // A missing saved value defaults to 0, the system locale.
        int savedIndex = ConfigStore2.load(languageKey, context, 0);
        return applyLanguage(context, savedIndex);
    }

    // region 语言索引映射 (Locale)
    private static Locale localeForIndex(int index) {
        switch (index) {
            case 0: {
                // Index 0 and any index without a case read the system configuration rather than
                // Locale.getDefault(), which applyLanguage overwrites.
                Configuration systemConfig = Resources.getSystem().getConfiguration();
                return localeFromConfiguration(systemConfig);
            }
            case 2:
                return Locale.SIMPLIFIED_CHINESE;
            case 3:
                return new Locale("th", "TH", "TH");
            case 4:
                return Locale.TRADITIONAL_CHINESE;
            case 5:
                return Locale.JAPAN;
            case 6:
                return Locale.KOREA;
            case 7:
                return new Locale("ar", "SA");
            case 8:
                // Java reports Indonesian under the legacy code in, which getCurrentLanguageTag
                // maps back to id.
                return new Locale("in", "ID");
            case 9:
                return new Locale("es", "ES");
            case 10:
                return new Locale("pt", "PT");
            case 11:
                return new Locale("vi", "VN");
            case 12:
                return new Locale("ru", "RU");
            case 13:
                return new Locale("tr", "TR");
            case 14:
                return new Locale("de", "DE");
            case 15:
                return new Locale("fr", "FR");
            case 16:
                return new Locale("it", "IT");
            case 1:
                return Locale.US;
            default: {
                Configuration systemConfig = Resources.getSystem().getConfiguration();
                return localeFromConfiguration(systemConfig);
            }
        }
    }
    // endregion

    private static Locale localeFromConfiguration(Configuration config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0);
        }
        return config.locale;
    }

    public static String getCurrentLanguageTag() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // zh with TW, HK or MO becomes zh-Hant. Other Chinese regions return plain zh, so zh_CN
        // gives zh.
        if ("zh".equalsIgnoreCase(language)
                && ("tw".equalsIgnoreCase(country)
                || "hk".equalsIgnoreCase(country)
                || "mo".equalsIgnoreCase(country))) {
            return "zh-Hant";
        } else if ("in".equalsIgnoreCase(language)) {
            return "id";
        } else {
            return language;
        }
    }
}
