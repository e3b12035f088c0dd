// PROVISIONAL (owner: trumpet)
package advertising

import android.app.Activity

class Ads {
    interface AdsListener {
        fun onPurchase(productId: String)
        fun onPurchasePending()
        fun onPurchaseRestored()
        fun onPurchaseCanceled()
        fun onPurchaseFailed()
        fun onPreparePurchase(productId: String)
        fun onRestorePurchase()
        fun onPromoShown()
        fun onPromoDismissed()
        fun onPromoClicked()
        fun onSoundsRefreshed()
        fun onSoundsUpdated()
        fun onBillingReady()
        fun onBillingClosed()
    }

    fun addListener(listener: AdsListener) {}
    fun removeListener(listener: AdsListener) {}
    fun prepare() {}
    fun openPaywall(activity: Activity, placement: String) {}

    companion object {
        private val instance = Ads()
        @JvmStatic fun getInstance(): Ads = instance
        val controller: Ads get() = instance
    }
}
