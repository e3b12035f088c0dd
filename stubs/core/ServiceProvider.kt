// Stand-in for the maker's Trumpet cross-promo SDK service access: the environment in use is the one
// forced in the debug menu, else production.
package core

import android.content.Context
import app.messages.TrumpetPrefs
import com.torverel.trumpet.model.Environment

class ServiceProvider private constructor(private val context: Context) {

    fun currentEnvironment(): Environment =
        TrumpetPrefs.getEnforcedEnvironment(context) ?: Environment.PRODUCTION

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = ServiceProvider(context.applicationContext)
    }
}
