// PROVISIONAL (owner: billing)
package billing

import android.app.Activity

object BillingManager {
    interface BillingListener {
        fun onCompleted()
    }

    fun addListener(listener: BillingListener) {}
    fun removeListener(listener: BillingListener?) {}
    fun attachActivity(activity: Activity) {}
    fun detachActivity(activity: Activity) {}
    fun start(adsDisabled: Boolean) {}
}
