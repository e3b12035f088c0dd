// PROVISIONAL (owner: billing)
package subscription

import android.content.Context

object SubscriptionChecker {
    fun isSubscribed(context: Context): Boolean = app.support.Preferences.hasSubscription()
}
