/*
 * Wraps one private SharedPreferences file behind typed keys. Each PreferenceKey bundles a name, a
 * value class and a default, and the generic get and set pick the matching SharedPreferences
 * accessor from that class. init must run first, since every method except getSessionCount reads
 * or writes the static prefs field that init fills. Named helpers such as isAdFree or
 * setStartupComplete route through get and set with fixed keys, while the purchased-id set and
 * JSON presets use raw string keys directly.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

import app.analytics.SubscriptionsEngine;
import model.JsonParser;
import model.PresetData;

/**
 * The app's one settings store. Keys carry their type and default value.
 */
public class Preferences {
    private static final String FILE_NAME = "preferences";

    /**
     * get picks its accessor from type, not from T, and casts the result unchecked. So type must
     * be the class of T; a key with any other class is read as a string.
     */
    public static class PreferenceKey<T> {
        final String name;
        final Class<T> type;
        final T defaultValue;

        public PreferenceKey(String name, Class<T> type, T defaultValue) {
            this.name = name;
            this.type = type;
            this.defaultValue = defaultValue;
        }
    }

    /** The premium (ad-free) flag. */
    public static final PreferenceKey<Boolean> IS_AD_FREE_VERSION_PURCHASED = new PreferenceKey<>("is_ad_free_version_purchased", Boolean.class, false);
    /** True while the user chose the older UI (HomeActivity, SoundActivity). */
    public static final PreferenceKey<Boolean> USE_LEGACY_UI = new PreferenceKey<>("use_legacy_ui", Boolean.class, false);
    public static final PreferenceKey<Boolean> KEY_RESTART_PENDING = new PreferenceKey<>("restart_pending", Boolean.class, false);
    public static final PreferenceKey<Boolean> KEY_WELCOME_SHOWN = new PreferenceKey<>("welcome_shown", Boolean.class, false);
    /** Minutes between gongs; -1 is off. */
    public static final PreferenceKey<Integer> GONG_INTERVAL = new PreferenceKey<>("gong_interval", Integer.class, -1);
    /**
     * Reads as -1 until a preset number is stored.
     */
    public static final PreferenceKey<Integer> SELECTED_PRESET = new PreferenceKey<>("selected_preset", Integer.class, -1);
    /**
     * Reads as 0 until a tab number is stored.
     */
    public static final PreferenceKey<Integer> lastTabPreference = new PreferenceKey<>("last_tab", Integer.class, 0);
    public static final PreferenceKey<Integer> PREFERENCE_BADGE_SHOWN_COUNT = new PreferenceKey<>("badge_shown_count", Integer.class, 0);
    /** Language code such as "en" or "zh_TW"; unset follows the system. */
    public static final PreferenceKey<String> LANGUAGE = new PreferenceKey<>("language", String.class, null);
    private static final PreferenceKey<Boolean> STARTUP_COMPLETE = new PreferenceKey<>("startup_complete", Boolean.class, false);
    private static final PreferenceKey<Boolean> APP_UPDATED = new PreferenceKey<>("app_updated", Boolean.class, false);
    private static final PreferenceKey<Boolean> SUBSCRIPTION_SCREEN_SEEN = new PreferenceKey<>("subscription_screen_seen", Boolean.class, false);
    private static final PreferenceKey<Boolean> EMAIL_PROMPT_PENDING = new PreferenceKey<>("email_prompt_pending", Boolean.class, false);
    private static final PreferenceKey<Boolean> FORCE_PLAY_PASS = new PreferenceKey<>("force_play_pass", Boolean.class, false);
    /**
     * Plain key for a string set. It is read and written outside the typed get and set, which have
     * no branch for sets.
     */
    private static final String PURCHASED_IDS = "purchased_ids";

    /**
     * Null until init runs; any call that reads or writes it before then throws
     * NullPointerException.
     */
    private static SharedPreferences prefs;

    /** The context hands back the same store on every call, so a second init changes nothing. */
    public static void init(Context context) {
        // Prefers the application context so the static field does not hold on to an activity, and
        // falls back to the given context when getApplicationContext returns null.
        Context app = context.getApplicationContext();
        prefs = (app != null ? app : context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(PreferenceKey<T> key) {
        // Checks presence first, so an absent key yields its own default rather than the type-wide
        // fallbacks passed below. For example, GONG_INTERVAL gives -1 and LANGUAGE gives null.
        if (!prefs.contains(key.name)) {
            return key.defaultValue;
        }
        Object value;
        if (key.type == Boolean.class) {
            // The false, 0 and null fallbacks in these branches are never used, since the key is
            // known to exist at this point.
            value = prefs.getBoolean(key.name, false);
        } else if (key.type == Integer.class) {
            value = prefs.getInt(key.name, 0);
        } else if (key.type == Long.class) {
            value = prefs.getLong(key.name, 0L);
        } else if (key.type == Float.class) {
            value = prefs.getFloat(key.name, 0f);
        } else {
            value = prefs.getString(key.name, null);
        }
        return (T) value;
    }

    public static <T> T readValue(PreferenceKey<T> key) {
        return get(key);
    }

    public static <T> void set(PreferenceKey<T> key, T value) {
        SharedPreferences.Editor editor = prefs.edit();
        // A null value deletes the entry, so the next get returns the key's default again.
        if (value == null) {
            editor.remove(key.name);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key.name, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key.name, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key.name, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key.name, (Float) value);
        } else {
            // Any other type, String included, is stored as its toString text and read back by
            // get's string branch.
            editor.putString(key.name, value.toString());
        }
        // apply updates the in-memory map at once and writes to disk in the background, so readers
        // in the same process see the value immediately and there is no result to check.
        editor.apply();
    }

    public static <T> void put(PreferenceKey<T> key, T value) {
        set(key, value);
    }

    public static String getString(PreferenceKey<String> key) {
        return get(key);
    }

    public static void putString(PreferenceKey<String> key, String value) {
        set(key, value);
    }

    /** Returns null when nothing is stored under the key. */
    public static <T> T loadJson(String key, JsonParser<T> parser) {
        String json = prefs.getString(key, null);
        if (json == null) {
            return null;
        }
        // A missing key, text that is not valid JSON and a JSONException from the parser all yield
        // null, so callers cannot tell these cases apart.
        try {
            return parser.parse(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * toJson runs before the editor write, so if it throws JSONException nothing is stored and the
     * earlier value stays.
     */
    public static void saveJson(String key, PresetData data) throws JSONException {
        prefs.edit().putString(key, data.toJson().toString()).apply();
    }

    public static void setStartupComplete(boolean complete) {
        set(STARTUP_COMPLETE, complete);
    }

    public static void setAppUpdated(boolean updated) {
        set(APP_UPDATED, updated);
    }

    public static boolean isAppUpdated() {
        return get(APP_UPDATED);
    }

    public static boolean getLicense() {
        return isAdFree();
    }

    public static boolean hasPurchased() {
        return isAdFree();
    }

    public static boolean isAdFree() {
        return get(IS_AD_FREE_VERSION_PURCHASED);
    }

    public static void setPremium(boolean premium) {
        set(IS_AD_FREE_VERSION_PURCHASED, premium);
    }

    /** True while an owned subscription was recorded by the last purchase check. */
    public static boolean hasSubscription() {
        // An absent entry reads as an empty set, so an install whose purchases were never checked
        // counts as having no subscription.
        return !prefs.getStringSet(PURCHASED_IDS, new HashSet<>()).isEmpty();
    }

    public static void setPurchasedIds(Set<String> ids) {
        // Stores a copy of the caller's set, so later changes to that set do not reach the stored
        // one.
        prefs.edit().putStringSet(PURCHASED_IDS, new HashSet<>(ids)).apply();
    }

    public static void setSubscriptionScreenSeen(boolean seen) {
        set(SUBSCRIPTION_SCREEN_SEEN, seen);
    }

    /**
     * Raises the same flag that needsEmailPrompt reads.
     */
    public static void markSubscriptionScreenOpened() {
        set(EMAIL_PROMPT_PENDING, true);
    }

    public static boolean needsEmailPrompt() {
        return get(EMAIL_PROMPT_PENDING);
    }

    public static void setEmailPromptShown(boolean shown) {
        set(EMAIL_PROMPT_PENDING, shown);
    }

    /** The sessions the subscriptions engine's history recorded. */
    public static Long getSessionCount() {
        // Does not touch the preferences file: the count comes from the subscriptions engine
        // singleton and is cast to long.
        return (long) SubscriptionsEngine.getInstance().sessionCount();
    }

    public static Boolean getForcePlayPass() {
        return get(FORCE_PLAY_PASS);
    }

    public static void setForcePlayPass(Boolean force) {
        set(FORCE_PLAY_PASS, force);
    }
}
