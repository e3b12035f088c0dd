// PROVISIONAL (owner: billing)
package app.analytics

import android.content.Context

class SubscriptionsEngine {
    fun prefetchProducts(context: Context) {}

    companion object {
        fun getInstance(): SubscriptionsEngine = SubscriptionsEngine()
    }

    object ConfigLoader {
        @JvmStatic fun updateConfiguration(context: Context, jsonConfiguration: String) {}
    }
}
