/*
 * Reads and writes the module's flags and state in one private SharedPreferences file, with each
 * value under its own key constant. Every getter returns a default (false, 0, empty or null) when
 * its key is absent. Every setter uses apply(), so the in-memory value changes at once and the
 * disk write happens later.
 */
package app.messages

import android.content.Context
import android.content.SharedPreferences
import com.torverel.trumpet.model.Environment

object TrumpetPrefs {

    private const val PREFS_NAME = "com.torverel.trumpet.prefs"

    private const val KEY_INBOX_VERSION = "com.torverel.trumpet.KEY_INBOX_VERSION"

    private const val KEY_CONTENT_IDS_LIST = "com.torverel.trumpet.KEY_CONTENT_IDS_LIST"

    private const val KEY_FORCE_SHOW_NOTIFICATION_BADGE =
        "com.torverel.trumpet.KEY_FORCE_SHOW_NOTIFICATION_BADGE"
    private const val KEY_SHOW_NOTIFICATIONS_BADGE =
        "com.torverel.trumpet.KEY_SHOW_NOTIFICATIONS_BADGE"
    private const val KEY_HAS_NEW_CONTENT = "com.torverel.trumpet.KEY_HAS_NEW_CONTENT"

    private const val KEY_CAROUSEL_IS_COLLAPSED = "com.torverel.trumpet.KEY_CAROUSEL_IS_COLLAPSED"
    private const val KEY_CAROUSEL_LAST_VISIBLE_POSITION =
        "com.torverel.trumpet.KEY_CAROUSEL_LAST_VISIBLE_POSITION"

    private const val KEY_ENFORCE_ENVIRONMENT =
        "com.torverel.trumpet.KEY_ENFORCE_ENVIRONMENT"

    /**
     * The file is looked up by name on each call; within a process the framework returns the same
     * instance for the same name.
     */
    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun getCarouselLastVisiblePosition(context: Context): Int {
        // Returns 0 when no position has been saved yet.
        return getPrefs(context).getInt(KEY_CAROUSEL_LAST_VISIBLE_POSITION, 0)
    }

    fun getContentIds(context: Context): List<String> {
        // The ids are stored as a string set, so order is lost and duplicates collapse; for
        // example, setContentIds(["a","b","a"]) reads back as two ids in any order.
        return getPrefs(context).getStringSet(KEY_CONTENT_IDS_LIST, emptySet())?.toList() ?: emptyList()
    }

    fun getEnforcedEnvironment(context: Context): Environment? {
        val environment = getPrefs(context).getString(KEY_ENFORCE_ENVIRONMENT, null) ?: return null
        // The stored text is the value that setEnforcedEnvironment wrote, mapped back to an
        // Environment.
        return Environment.getByValue(environment)
    }

    fun isForceShowNotificationBadge(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_FORCE_SHOW_NOTIFICATION_BADGE, false)
    }

    fun isShowNotificationsBadge(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_SHOW_NOTIFICATIONS_BADGE, false)
    }

    fun hasNewContent(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_HAS_NEW_CONTENT, false)
    }

    fun isCarouselCollapsed(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_CAROUSEL_IS_COLLAPSED, false)
    }

    fun setCarouselCollapsed(context: Context, isCollapsed: Boolean) {
        getPrefs(context).edit().putBoolean(KEY_CAROUSEL_IS_COLLAPSED, isCollapsed).apply()
    }

    fun setCarouselLastVisiblePosition(context: Context, position: Int) {
        getPrefs(context).edit().putInt(KEY_CAROUSEL_LAST_VISIBLE_POSITION, position).apply()
    }

    fun setContentIds(context: Context, contentIds: List<String>) {
        getPrefs(context).edit().putStringSet(KEY_CONTENT_IDS_LIST, contentIds.toSet()).apply()
    }

    fun setEnforcedEnvironment(context: Context, environment: Environment?) {
        // A null environment writes a null string, which SharedPreferences treats as removing the
        // key, so getEnforcedEnvironment then returns null.
        getPrefs(context).edit().putString(KEY_ENFORCE_ENVIRONMENT, environment?.value).apply()
    }

    fun setForceShowNotificationBadge(context: Context, value: Boolean) {
        getPrefs(context).edit().putBoolean(KEY_FORCE_SHOW_NOTIFICATION_BADGE, value).apply()
    }

    fun setHasNewContent(context: Context, hasNewContent: Boolean) {
        getPrefs(context).edit().putBoolean(KEY_HAS_NEW_CONTENT, hasNewContent).apply()
    }

    fun setInboxVersion(context: Context, version: Int) {
        getPrefs(context).edit().putInt(KEY_INBOX_VERSION, version).apply()
    }

    fun setShowNotificationsBadge(context: Context, value: Boolean) {
        getPrefs(context).edit().putBoolean(KEY_SHOW_NOTIFICATIONS_BADGE, value).apply()
    }

}
