/*
 * Immutable value holding what one promoted-app row needs to be drawn and opened; each field is
 * set once in the constructor and only read through its getter.
 */
package apps;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * An app listed on the "more apps" screen; its row opens the store page of packageName.
 */
public class PromotedApp {
    private final int appName;
    private final int iconResId;
    private final int backgroundResId;
    private final String packageName;

    /**
     * The three ints are resource ids, not values: appName is a string resource and both images
     * are drawables.
     */
    public PromotedApp(@StringRes int appName, @DrawableRes int iconResId, @DrawableRes int backgroundResId, String packageName) {
        this.appName = appName;
        this.iconResId = iconResId;
        this.backgroundResId = backgroundResId;
        this.packageName = packageName;
    }

    @StringRes
    public int getAppName() {
        return appName;
    }

    @DrawableRes
    public int getIconResId() {
        return iconResId;
    }

    @DrawableRes
    public int getBackgroundResId() {
        return backgroundResId;
    }

    public String getPackageName() {
        return packageName;
    }
}
