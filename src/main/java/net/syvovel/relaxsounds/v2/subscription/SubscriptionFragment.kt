/*
 * Shows a subscription screen with an annual card and a monthly card, fills their price labels
 * from store product details, and starts a purchase when either card is tapped. When the view is
 * created, a BillingManager is built with this fragment as its listener. Once its setup callback
 * fires, product details are queried, and each result is matched by sku on the main thread to fill
 * one card. Every resume re-checks owned purchases; a restored update that holds a known product
 * unlocks premium and restarts the app in a fresh task. The billing connection lives only as long
 * as the view.
 */
package net.syvovel.relaxsounds.v2.subscription

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import net.syvovel.relaxsounds.HomeActivity
import net.syvovel.relaxsounds.ProductId
import net.syvovel.relaxsounds.R as RelaxR
import net.syvovel.relaxsounds.ads.AdManager
import analytics.AnalyticsEvent
import net.syvovel.relaxsounds.iap.AnnualSubscriptionSku
import net.syvovel.relaxsounds.iap.MonthlySubscription
import net.syvovel.relaxsounds.v2.MainActivity
import net.syvovel.relaxsounds.utils.BillingManager
import net.syvovel.relaxsounds.utils.ErrorReporter
import net.syvovel.relaxsounds.utils.SharedPrefs
import net.syvovel.relaxsounds.utils.ViewAnimator
import net.syvovel.watersounds.R

/**
 * Acts as the BillingListener of the BillingManager it creates, so purchase and setup callbacks
 * come back here.
 */
class SubscriptionFragment : Fragment(R.layout.fragment_subscription), BillingManager.BillingListener {
    /**
     * Set in onViewCreated and cleared in onDestroyView; every use goes through ?., so calls
     * outside that window do nothing.
     */
    private var billingManager: BillingManager? = null

    /**
     * Keeps the first purchase of the latest non-empty update; an update with no purchases leaves
     * the earlier value in place.
     */
    private var purchaseDetails: Purchase? = null
    /**
     * The sku values of these two objects pick which card a loaded detail fills and which product
     * each card buys.
     */
    private val monthlySubscription = MonthlySubscription()
    private val annualSubscription = AnnualSubscriptionSku()

    /**
     * Created on first use; billing callbacks post their view and navigation work through it.
     */
    private val mainThread: Handler by lazy { Handler(Looper.getMainLooper()) }

    companion object {
        fun newInstance() = SubscriptionFragment()
        private const val TAG = "SubscriptionFragment"
    }

    /**
     * Views are looked up from requireView, so this may only run while the view exists.
     */
    private fun animate() {
        ViewAnimator.animateViews(
                listOf(
                        requireView().findViewById<TextView>(RelaxR.id.Y), requireView().findViewById<TextView>(RelaxR.id.I),
                        requireView().findViewById<ImageView>(RelaxR.id.B), requireView().findViewById<TextView>(RelaxR.id.W)
                )
        )
    }

    /** Remove the app name suffix from the subscription title */
    private fun formatTitle(title: String): String = title.replace(" (Rain Sounds - Sleep & Relax)", "")

    /**
     * Callers ignore the Boolean that Handler.post returns.
     */
    private fun runOnMainThread(runnable: Runnable) = mainThread.post(runnable)

    /**
     * Shared by both detail queries; only the OK branch touches the UI, so failed queries leave
     * the cards as they are.
     */
    private fun handleQueryResponse(
        billingResult: BillingResult,
        skuDetailsList: List<SkuDetails>?
    ) {

        when (val responseCode = billingResult.responseCode) {
            // An OK result with a null list does nothing; otherwise the loop runs on the main
            // thread because it writes to views.
            BillingClient.BillingResponseCode.OK -> skuDetailsList?.let { skuDetails ->
                runOnMainThread {
                    for (skuDetail in skuDetails) {
                        if (skuDetail == null) {
                            continue
                        }
                        onInAppPurchaseDetailLoaded(skuDetail)
                    }
                }
            }
            else -> {
                Log.d(TAG, "Query sku details finished with error: $responseCode")
                // SERVICE_UNAVAILABLE is only logged; every other error code is also sent to
                // ErrorReporter with the code as text.
                if (responseCode != BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                    ErrorReporter.report(AnalyticsEvent.IAP_QUERY_SKU_DETAILS_ERROR, responseCode.toString())
                }
            }
        }
    }

    /**
     * After onDestroyView the manager is null, so a tap starts nothing.
     */
    private fun initiateSubscriptionFlow(productId: String) {
        billingManager?.launchPurchaseFlow(requireActivity(), productId, BillingClient.SkuType.SUBS)
    }

    /**
     * A detail whose sku matches neither subscription, such as an INAPP result, is dropped.
     */
    private fun onInAppPurchaseDetailLoaded(skuDetails: SkuDetails) {
        if (skuDetails.sku == annualSubscription.sku) {
            setupAnnualInfo(skuDetails)
        }
        if (skuDetails.sku == monthlySubscription.sku) {
            setupMonthlyPriceInfo(skuDetails)
        }
    }

    /**
     * Acts only when restored is true and at least one known product id was found, so a fresh
     * purchase update does nothing here. The legacy-UI preference picks the activity, and NEW_TASK
     * with CLEAR_TASK replaces the current task with it.
     */
    private fun onOwnedPurchasesLoaded(purchases: Set<ProductId>, restored: Boolean) {
        if (purchases.isNotEmpty() && restored) {
            AdManager.onPremiumUnlocked()
            findNavController().popBackStack()
            val intent: Intent = Intent(requireContext(), if (SharedPrefs.readValue(SharedPrefs.USE_LEGACY_UI) as Boolean) HomeActivity::class.java else MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
    }

    /**
     * Runs on every onResume, so each return to this screen asks for owned purchases again.
     */
    private fun queryPurchases() {
        billingManager?.queryPurchases()
    }

    /**
     * For example, when introductoryPrice is empty, N shows the regular price and the offer label
     * U is hidden; otherwise N shows the offer price and U shows the discount text.
     */
    private fun setupAnnualInfo(skuDetails: SkuDetails) {
        requireView().findViewById<View>(RelaxR.id.y)?.findViewById<TextView>(RelaxR.id.P)?.text = formatTitle(skuDetails.title)

        requireView().findViewById<View>(RelaxR.id.y)?.findViewById<TextView>(RelaxR.id.S)?.text =
                getString(R.string.renews_annually, skuDetails.price)
        if (skuDetails.introductoryPrice.isNotEmpty()) {
            requireView().findViewById<View>(RelaxR.id.y)?.findViewById<TextView>(RelaxR.id.N)?.text =
                    skuDetails.introductoryPrice
            requireView().findViewById<View>(RelaxR.id.y)?.findViewById<TextView>(RelaxR.id.U)?.text = getString(R.string.iap_special_offer, discountPercent(skuDetails))
        } else {
            requireView().findViewById<View>(RelaxR.id.y)?.findViewById<TextView>(RelaxR.id.N)?.text = skuDetails.price
            requireView().findViewById<View>(RelaxR.id.y)?.findViewById<TextView>(RelaxR.id.U)?.visibility = View.GONE
        }

        // The card is animated only after its labels are filled.
        ViewAnimator.animateViews(listOf(requireView().findViewById<View>(RelaxR.id.y)))
    }

    /**
     * Card y buys the annual sku and card z buys the monthly sku, matching the cards that
     * setupAnnualInfo and setupMonthlyPriceInfo fill.
     */
    private fun setupButtons() {
        requireView().findViewById<View>(RelaxR.id.y).setOnClickListener {
            initiateSubscriptionFlow(annualSubscription.sku)
        }

        requireView().findViewById<View>(RelaxR.id.z).setOnClickListener {
            initiateSubscriptionFlow(monthlySubscription.sku)
        }
    }

    /**
     * Purchase errors get no handling on this screen.
     */
    override fun onErrorDuringPurchase(responseCode: Int) {}
    override fun onNetworkErrorDuringPurchase() {}

    /**
     * Z shows the total built by formatMicros from priceAmountMicros and priceCurrencyCode, next
     * to the store's formatted price in O.
     */
    private fun setupMonthlyPriceInfo(skuDetails: SkuDetails) {
        requireView().findViewById<View>(RelaxR.id.z)?.findViewById<TextView>(RelaxR.id.Q)?.text = formatTitle(skuDetails.title)

        requireView().findViewById<View>(RelaxR.id.z)?.findViewById<TextView>(RelaxR.id.O)?.text = skuDetails.price
        requireView().findViewById<View>(RelaxR.id.z)?.findViewById<TextView>(RelaxR.id.Z)?.text =
                getString(R.string.total_price_x, formatMicros(skuDetails.priceAmountMicros, skuDetails.priceCurrencyCode))

        ViewAnimator.animateViews(listOf(requireView().findViewById<View>(RelaxR.id.z)))
    }

    private fun setupSubscriptionTerms() {
        // LinkMovementMethod lets links in the parsed HTML be tapped.
        requireView().findViewById<TextView>(RelaxR.id.W).movementMethod = LinkMovementMethod.getInstance()
        // The overload that takes a flag exists only from API 24 (N), so older devices use the
        // one-argument form.
        val message = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
                getString(R.string.auto_renewal),
                Html.FROM_HTML_MODE_LEGACY
        ) as Spannable else Html.fromHtml(getString(R.string.auto_renewal)) as Spannable
        requireView().findViewById<TextView>(RelaxR.id.W).text = message
    }

    /**
     * Both queries send the same sku list, one per product type, and both answers go through
     * handleQueryResponse.
     */
    override fun onBillingClientSetupFinished() {
        billingManager?.querySkuDetails(BillingClient.SkuType.SUBS, ProductId.skus()) { billingResult, skuDetailsList ->
            handleQueryResponse(billingResult, skuDetailsList)
        }
        billingManager?.querySkuDetails(BillingClient.SkuType.INAPP, ProductId.skus()) { billingResult, skuDetailsList ->
            handleQueryResponse(billingResult, skuDetailsList)
        }
    }

    fun onConsumeFinished(token: String, result: Int) {}

    override fun onDestroyView() {
        super.onDestroyView()
        // The connection is ended with the view and the reference is cleared, so later billing
        // calls become no-ops.
        billingManager?.endConnection()
        billingManager = null
    }

    override fun onPurchasesUpdated(purchases: List<Purchase>?, restored: Boolean) {
        // Returns early once the fragment is detached, because requireContext and
        // findNavController would throw later.
        if (!isAdded) {
            return
        }
        val purchasedSkuList = HashSet<ProductId>()
        // Only the first sku of each purchase is mapped, and skus that fromSku does not know are
        // skipped.
        purchases?.forEach { purchase->
           ProductId.fromSku(purchase.skus[0])?.let { productId ->
                purchasedSkuList.add(productId)
            }
        }
        val purchase = if (purchases == null || purchases.size <= 0) null else purchases[0]
        if (purchase != null) {
            purchaseDetails = purchase
        }
        // Posted so that navigation and startActivity run on the main thread.
        runOnMainThread { onOwnedPurchasesLoaded(purchasedSkuList, restored) }
    }

    override fun onResume() {
        super.onResume()
        queryPurchases()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The manager is created before setupButtons, so a tap can reach it, and all setup runs
        // after the view exists because it uses requireView.
        billingManager = BillingManager(requireContext(), this)
        setupButtons()
        setupSubscriptionTerms()
        animate()
    }
}
