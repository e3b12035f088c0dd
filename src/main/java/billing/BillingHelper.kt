/*
 * Wraps one Play Billing client: construction connects, a successful setup loads owned in-app and
 * subscription purchases, and both these and the results of a purchase flow pass through owned
 * before reaching the listener. querySkuDetails fills a product-details cache keyed by product id,
 * which launchPurchaseFlow reads, so a product must be queried before it can be bought.
 * Purchase-flow results are sorted into cancellations, network errors and other error codes.
 */
package billing

import android.app.Activity
import android.content.Context
import android.util.Base64
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import app.support.Analytics
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * One screen's Play Billing connection. Owned purchases are reported only when their signature
 * verifies against the app's public key; purchases made in this connection are reported as fresh.
 */
class BillingHelper(context: Context, private val publicKey: String, private val listener: BillingListener) :
    PurchasesUpdatedListener {

    interface BillingListener {
        fun onBillingClientSetupFinished()
        fun onPurchasesUpdated(purchases: List<Purchase>, isFreshPurchase: Boolean)
        fun onErrorDuringPurchase(errorCode: Int)
        fun onNetworkErrorDuringPurchase()
        fun onBillingSetupFailed(responseCode: Int) {}
    }

    fun interface ProductDetailsCallback {
        fun onResult(result: BillingResult, productDetails: List<ProductDetails>?)
    }

    /**
     * Uses the application context rather than the one passed in; pending one-time purchases are
     * enabled, and owned drops them until they complete.
     */
    private val client = BillingClient.newBuilder(context.applicationContext)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()
    /**
     * Every access locks this map, because writes come from the details callback and reads from
     * launchPurchaseFlow.
     */
    private val productDetails = HashMap<String, ProductDetails>()

    init {
        startConnection()
    }

    fun getConnectionState(): Int = client.connectionState

    fun startConnection() {
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // Only a successful setup notifies the listener and loads owned purchases; any
                // other code goes to onBillingSetupFailed.
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    listener.onBillingClientSetupFinished()
                    queryPurchases()
                } else {
                    listener.onBillingSetupFailed(result.responseCode)
                }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    fun querySkuDetails(productType: String, productIds: List<String>, callback: ProductDetailsCallback) {
        // Duplicate ids are dropped first, so each product is requested once.
        val products = productIds.distinct().map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(productType).build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        client.queryProductDetailsAsync(params) { result, list ->
            synchronized(productDetails) { list.forEach { productDetails[it.productId] = it } }
            callback.onResult(result, list)
        }
    }

    /**
     * Needs the product's details from an earlier query; a subscription buys its first offer.
     */
    fun launchPurchaseFlow(activity: Activity, productId: String) {
        // An unknown product id starts no flow and reports nothing to the listener.
        val details = synchronized(productDetails) { productDetails[productId] } ?: return
        val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        // One-time products have no subscription offers, so no offer token is set for them.
        details.subscriptionOfferDetails?.firstOrNull()?.let { params.setOfferToken(it.offerToken) }
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params.build())).build())
    }

    fun queryPurchases() {
        // The subscription query starts only after the in-app one succeeds, so one callback
        // receives both lists; if either query fails, the listener is not called.
        queryPurchases(BillingClient.ProductType.INAPP) { inApp ->
            queryPurchases(BillingClient.ProductType.SUBS) { subs ->
                listener.onPurchasesUpdated(owned(inApp + subs), false)
            }
        }
    }

    private fun queryPurchases(productType: String, onResult: (List<Purchase>) -> Unit) {
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build()) { result, list ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) onResult(list)
        }
    }

    fun release() {
        client.endConnection()
    }

    fun trackEvent(activity: Activity, event: String) {
        Analytics.logCustomEvent(event, null)
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        when (result.responseCode) {
            // A null list on success counts as empty, so the listener still receives an update.
            BillingClient.BillingResponseCode.OK -> listener.onPurchasesUpdated(owned(purchases.orEmpty()), true)
            BillingClient.BillingResponseCode.USER_CANCELED -> {}
            // These three codes count as network problems; every other code except OK and
            // USER_CANCELED goes to onErrorDuringPurchase.
            BillingClient.BillingResponseCode.NETWORK_ERROR,
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> listener.onNetworkErrorDuringPurchase()
            else -> listener.onErrorDuringPurchase(result.responseCode)
        }
    }

    /**
     * Purchased (not pending) and correctly signed; unacknowledged ones are acknowledged so that
     * Play does not refund them.
     */
    private fun owned(purchases: List<Purchase>): List<Purchase> {
        val owned = purchases.filter {
            // Pending or unspecified purchases and those whose signature check fails are dropped.
            it.purchaseState == Purchase.PurchaseState.PURCHASED && isSignatureValid(it.originalJson, it.signature)
        }
        owned.filter { !it.isAcknowledged }.forEach {
            // The acknowledgement result is ignored; the purchase is returned as owned either way.
            client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(it.purchaseToken).build()) {}
        }
        return owned
    }

    private fun isSignatureValid(data: String, signature: String): Boolean {
        return try {
            // The key is parsed on every call; bad Base64, a bad key or a failed verification all
            // throw and end as false.
            val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)))
            Signature.getInstance("SHA1withRSA").run {
                initVerify(key)
                // The signature covers the original JSON text, encoded here as UTF-8 bytes.
                update(data.toByteArray())
                verify(Base64.decode(signature, Base64.DEFAULT))
            }
        } catch (e: Exception) {
            false
        }
    }
}
