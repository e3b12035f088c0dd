package subscription

import android.app.Activity
import android.content.Context
import app.support.Preferences
import dialogs.DialogFactory

object SubscriptionChecker {
    @JvmStatic
    fun isSubscribed(context: Context): Boolean = Preferences.hasSubscription()

    /**
     * For a user without a subscription, opens the paywall when the engine's start-up prompt is
     * due; true when it opened.
     */
    @JvmStatic
    fun showIfNeeded(activity: Activity): Boolean {
        var shown = false
        if (!isSubscribed(activity)) {
            DialogFactory.showStartupDialog(activity) { shown = it }
        }
        return shown
    }
}
