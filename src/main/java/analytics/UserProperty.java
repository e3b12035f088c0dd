package analytics;

public enum UserProperty {
    LICENSE("license");

    private final String key;

    UserProperty(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** The license property says whether the user has premium. */
    public String formatValue(boolean premium) {
        return premium ? "premium" : "free";
    }
}
