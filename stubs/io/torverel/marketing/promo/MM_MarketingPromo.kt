// Stand-in for the maker's marketing-promo SDK (an offer dialog): only its listener, which the app's
// activities implement; the stand-in shows no offer, so it calls none of these.
package io.torverel.marketing.promo

object MM_MarketingPromo {

    interface EventsListener {
        fun emitIvoryEvent(event: String)
        fun onPreparePurchase(productId: String) {}
        fun onPurchase(productId: String) {}
        fun onPurchasePending() {}
        fun onPurchaseCanceled() {}
        fun onPurchaseFailed() {}
        fun onPurchaseRestored() {}
        fun onRestorePurchase() {}
        fun onBillingReady() {}
        fun onBillingClosed() {}
    }
}
