// PROVISIONAL (owner: billing)
package app.analytics

import android.content.Context

class SubscriptionsEngine {
    object ConfigLoader {
        @JvmStatic fun updateConfiguration(context: Context, jsonConfiguration: String) {}
    }
}
