package subscription

import app.sounds.AppEdition
import com.android.billingclient.api.Purchase

/**
 * The purchases that Play Billing last reported, for analytics and support emails.
 */
object AppInfoProvider {

    private var purchases: List<Purchase> = emptyList()

    fun recordPurchases(purchases: List<Purchase>) {
        this.purchases = ArrayList(purchases)
    }

    /** The order ids of the purchases. */
    fun getIds(): List<String> = purchases.mapNotNull { it.orderId }

    /** The product ids of the purchases. */
    fun getLabels(): List<String> = purchases.flatMap { it.products }

    fun getInAppPurchases(): List<String> = getLabels().filter { it in AppEdition.getAdFreeIds() }

    fun getSubscriptions(): List<String> = getLabels().filter { it !in AppEdition.getAdFreeIds() }
}
