/*
 * Decides the app's language and Locale from a saved preference, falling back to the system locale
 * and then to English, and applies that Locale to contexts. The resolved Locale is cached until a
 * new language is saved, and the picker dialog saves the choice and recreates the activity so
 * wrapContext applies it.
 */
package app.support;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import java.util.Locale;

import analytics.AnalyticsEvent;
import app.config.LanguageProvider;
import net.syvovel.watersounds.R;

public class LocaleHelper {

    private static final Locale DEFAULT_LOCALE = Locale.US;
    private static final Language DEFAULT_LANGUAGE = Language.ENGLISH;
    /**
     * Cleared by saveLanguage so the next getLocale call reads the new preference.
     */
    private static Locale cachedLocale = null;

    public static int getCurrentLanguageNameRes() {
        String languageCode = getLanguageCode();
        return resolveNameRes(languageCode);
    }

    /**
     * Codes with no Language entry fall back to the English name.
     */
    private static int resolveNameRes(String languageCode) {
        Language language = Language.fromCode(languageCode);
        if (language == null) {
            language = DEFAULT_LANGUAGE;
        }
        return language.getNameResId();
    }

    /**
     * A saved code wins; otherwise the system language is used, replaced by language_country when
     * that combination has its own entry. Example: zh with TW gives zh_TW, while zh with CN stays
     * zh.
     */
    public static String getLanguageCode() {
        String language = Preferences.getString(Preferences.LANGUAGE);
        if (language == null) {
            language = Locale.getDefault().getLanguage();
            // As in getLocale, a language_country code with its own Language entry comes first.
            String withCountry = language + "_" + Locale.getDefault().getCountry();
            if (Language.fromCode(withCountry) != null) language = withCountry;
            if (language == null || language.equals("")) {
                language = DEFAULT_LANGUAGE.getCode();
            }
        }
        return language;
    }

    /**
     * Order: saved language, then the system locale if supported, then US English.
     */
    public static Locale getLocale() {
        if (cachedLocale == null) {
            String language = Preferences.getString(Preferences.LANGUAGE);
            if (language != null) {
                cachedLocale = parseLocale(language);
            } else if (isSystemLocaleSupported()) {
                cachedLocale = Locale.getDefault();
            } else {
                cachedLocale = DEFAULT_LOCALE;
            }
        }
        return cachedLocale;
    }

    /**
     * Example: zh_TW gives Locale(zh, TW), en gives Locale(en), and a code with three or more
     * parts falls back to the default locale.
     */
    private static Locale parseLocale(String language) {
        Locale locale = DEFAULT_LOCALE;
        String[] parts = language.split("_");
        if (parts.length == 1) {
            locale = new Locale(parts[0]);
        } else if (parts.length == 2) {
            locale = new Locale(parts[0], parts[1]);
        }
        return locale;
    }

    private static boolean isSystemLocaleSupported() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return Language.fromCode(language) != null ||
                Language.fromCode(language + "_" + country) != null;
    }

    /**
     * Without a saved language the context is returned unchanged, so the system configuration
     * applies.
     */
    public static Context wrapContext(Context context) {
        return hasSavedLanguage() ? applyLocale(context, getLocale()) : context;
    }

    private static void saveLanguage(String language) {
        cachedLocale = null;
        Preferences.putString(Preferences.LANGUAGE, language);
    }


    /**
     * On API 24 and later a new context is built; before that the existing resources are changed
     * in place and the same context is returned.
     */
    private static Context applyLocale(Context context, Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateConfigurationApi24(context, locale);
        }
        return updateConfigurationLegacy(context, locale);
    }

    public static void showLanguagePicker(final Activity activity, LanguageProvider languageProvider) {

        String currentLanguage = getLanguageCode();

        final Language[] languages = languageProvider.getLanguages();
        String[] languageItems = new String[languages.length];
        // Stays 0, the first item, when the current code is not in the provider's list.
        int languageIndex = 0;
        for (int i = 0; i < languages.length; i++) {
            String languageCode = languages[i].getCode();
            int languageNameRes = resolveNameRes(languageCode);
            languageItems[i] = activity.getResources().getString(languageNameRes);
            if (languageCode.equals(currentLanguage)) {
                languageIndex = i;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_RelaxSounds_AlertDialog);
        builder.setTitle(R.string.language);

        builder.setSingleChoiceItems(languageItems, languageIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Language language = languages[which];
                // The choice is saved before recreate so the recreated activity wraps its context
                // with the new locale.
                setLanguage(language.getCode());
                Analytics.logEventWithParam(AnalyticsEvent.LANG_SELECTED, language.getCode());
                activity.recreate();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
        Analytics.logEvent(AnalyticsEvent.LANG_DIALOG_SHOWN);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateConfigurationApi24(Context context, Locale locale) {
        // Also changes the process-wide default Locale.
        Locale.setDefault(locale);
        // A copy is modified, so the base resources keep their own configuration.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        return context.createConfigurationContext(config);
    }

    private static Context updateConfigurationLegacy(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Here the resources' own Configuration object is changed and written back through
        // updateConfiguration.
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        config.setLayoutDirection(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return context;
    }

    /**
     * Package-private entry used by the picker; saving clears the cached Locale.
     */
    static void setLanguage(String language) {
        saveLanguage(language);
    }

    public static boolean hasSavedLanguage() {
        return Preferences.getString(Preferences.LANGUAGE) != null;
    }

}
