/*
 * Supplies the app-wide configuration through one lazily created shared instance: the sound
 * categories to show and the languages the app offers. Both lists are built fresh on each call, so
 * callers may change what they get without affecting later calls.
 */
package app.sounds;

import app.categories.Category;
import app.categories.SoundCategory;

import app.config.BaseAppConfig;
import app.config.LanguageProvider;

import app.support.Language;

import java.util.ArrayList;
import java.util.List;

public class AppConfig extends BaseAppConfig {
    private static AppConfig instance;

    private AppConfig() {
    }

    /**
     * Creates the single instance on first call and returns the same one afterwards.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Returns a new mutable list each time; the add order (nature, meditation, sleep) is the order
     * callers see.
     */
    @Override
    public List<Category> getCategories() {
        List<Category> categories = new ArrayList<>();
        categories.add(SoundCategory.NATURE);
        categories.add(SoundCategory.MEDITATION);
        categories.add(SoundCategory.SLEEP);
        return categories;
    }

    /**
     * Returns a new array of 24 languages on each call with English first; editing the returned
     * array does not change later results.
     */
    @Override
    public Language[] getLanguages() {
        return new Language[] {
                Language.ENGLISH,
                Language.MALAY,
                Language.CZECH,
                Language.GERMAN,
                Language.SPANISH,
                Language.FRENCH,
                Language.INDONESIAN,
                Language.ITALIAN,
                Language.HUNGARIAN,
                Language.DUTCH,
                Language.POLISH,
                Language.PORTUGUESE,
                Language.ROMANIAN,
                Language.SLOVAK,
                Language.SWEDISH,
                Language.VIETNAMESE,
                Language.TURKISH,
                Language.RUSSIAN,
                Language.HINDI,
                Language.THAI,
                Language.KOREAN,
                Language.JAPANESE,
                Language.CHINESE_SIMPLIFIED,
                Language.CHINESE_TRADITIONAL
        };
    }
}
