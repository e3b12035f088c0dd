// PROVISIONAL (owner: lead)
package app.support

import android.content.Context

object Preferences {
    class PreferenceKey<T>(val key: String, val type: Class<T>, val defaultValue: T)

    private val values = HashMap<String, Any?>()

    @JvmField val IS_AD_FREE_VERSION_PURCHASED = PreferenceKey("is_ad_free_version_purchased", Boolean::class.javaObjectType, false)
    @JvmField val KEY_WELCOME_SHOWN = PreferenceKey("welcome_shown", Boolean::class.javaObjectType, false)
    @JvmField val KEY_RESTART_PENDING = PreferenceKey("restart_pending", Boolean::class.javaObjectType, false)
    @JvmField val LANGUAGE = PreferenceKey<String?>("language", String::class.java as Class<String?>, null)

    @JvmStatic fun init(context: Context) {}
    @JvmStatic fun setStartupComplete(complete: Boolean) {}
    @JvmStatic fun setPremium(premium: Boolean) {}
    @JvmStatic fun <T> put(key: PreferenceKey<T>, value: T) { values[key.key] = value }
    @JvmStatic fun getString(key: PreferenceKey<String?>): String? = values[key.key] as String?
    @JvmStatic fun putString(key: PreferenceKey<String?>, value: String?) { values[key.key] = value }
}
