package app.config;

import java.util.ArrayList;
import java.util.List;

import apps.PromotedApp;

import app.categories.Category;

/**
 * What an app of this family offers: its categories, its languages and its optional features.
 */
public abstract class BaseAppConfig implements LanguageProvider {

    public abstract List<Category> getCategories();

    /**
     * The other apps shown on the "more apps" screen; none by default.
     */
    public List<PromotedApp> getPromotedApps() {
        return new ArrayList<>();
    }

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
