package app.config;

import java.util.List;

import app.categories.Category;

/**
 * What an app of this family offers: its categories, its languages and its optional features.
 */
public abstract class BaseAppConfig implements LanguageProvider {

    public abstract List<Category> getCategories();

    public boolean isGongAvailable() {
        return true;
    }

    /**
     * Whether effects set to volume 0 stay in a preset built from its defaults.
     */
    public boolean areZeroVolumesAllowed() {
        return false;
    }
}
