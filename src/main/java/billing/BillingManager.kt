/*
 * Holds one BillingHelper for the attached activity plus the premium flag; listeners hear from
 * complete once the helper reports owned purchases or a failed setup.
 */
package billing

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.sounds.AppEdition
import com.android.billingclient.api.Purchase

/**
 * Process-wide premium state. start() checks the owned purchases once through the attached
 * activity and then tells every listener that the check is over, whatever its answer.
 */
object BillingManager {

    interface BillingListener {
        fun onCompleted()
    }

    private val listeners = mutableListOf<BillingListener>()
    private var activity: Activity? = null
    private var helper: BillingHelper? = null

    private var premium = false
    private var purchaseProductId: String? = null

    @JvmStatic
    fun setPremium(premium: Boolean) {
        this.premium = premium
    }

    @JvmStatic
    fun setPurchaseProductId(productId: String) {
        purchaseProductId = productId
    }

    @JvmStatic
    fun addListener(listener: BillingListener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun removeListener(listener: BillingListener?) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    @JvmStatic
    fun detachActivity(activity: Activity) {
        // Identity check: a late detach from an activity that has already been replaced leaves the
        // newer one and its helper in place.
        if (this.activity === activity) {
            this.activity = null
            helper?.release()
            helper = null
        }
    }

    /**
     * The premium state starts from adsDisabled; owned purchases found by the check replace it.
     */
    @JvmStatic
    fun start(adsDisabled: Boolean) {
        // Without an attached activity nothing is checked and no listener is told.
        val context = activity ?: return
        premium = adsDisabled
        // Releasing first keeps a single open billing connection when start is called again.
        helper?.release()
        helper = BillingHelper(context, AppEdition.getPublicKey(), object : BillingHelper.BillingListener {
            override fun onBillingClientSetupFinished() {}

            override fun onPurchasesUpdated(purchases: List<Purchase>, isFreshPurchase: Boolean) {
                // Recomputed from the reported list alone: only purchases whose first product id
                // AppEdition recognises count, so an empty list turns premium off even if
                // adsDisabled was true.
                premium = purchases.any { AppEdition.fromProductId(it.products[0]) != null }
                complete()
            }

            override fun onErrorDuringPurchase(errorCode: Int) {}

            override fun onNetworkErrorDuringPurchase() {}

            override fun onBillingSetupFailed(responseCode: Int) {
                complete()
            }
        })
    }

    private fun complete() {
        // Listeners run on the main thread from a copy of the list, so one may remove itself
        // inside onCompleted.
        Handler(Looper.getMainLooper()).post { listeners.toList().forEach { it.onCompleted() } }
    }
}
