/*
 * Maps each screen to the fixed lowercase name that getName hands to callers.
 */
package analytics;

public enum ScreenName {
    HOME("home"),
    MORE_APPS("more_apps"),
    SETTINGS("settings");

    private final String name;

    ScreenName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
