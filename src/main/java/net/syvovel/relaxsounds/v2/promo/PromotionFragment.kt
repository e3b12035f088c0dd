/*
 * Shows an annual-subscription paywall and wires it to a BillingManager that lives from
 * onViewCreated to onDestroyView. Once billing setup finishes, it queries details for the annual
 * SKU and fills in the price, trial, renewal and savings text on the main thread. On every resume
 * it asks for owned purchases. If any recognised product is owned and auto-renewing, it shows an
 * interstitial, finishes the activity and opens the home screen in a cleared task. Billing
 * callbacks post their UI work through a lazily built main-thread Handler, so that work runs after
 * the callback returns.
 */
package net.syvovel.relaxsounds.v2.promo

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

import net.syvovel.relaxsounds.HomeActivity
import net.syvovel.relaxsounds.ProductId
import net.syvovel.relaxsounds.R.id
import net.syvovel.relaxsounds.ads.AdManager
import analytics.AnalyticsEvent
import net.syvovel.relaxsounds.subscription.AnnualSubscriptionSku
import net.syvovel.relaxsounds.v2.MainActivity
import net.syvovel.relaxsounds.utils.BillingManager
import net.syvovel.relaxsounds.utils.ErrorReporter
import net.syvovel.relaxsounds.utils.SharedPrefs
import net.syvovel.relaxsounds.utils.SystemBarsHelper
import net.syvovel.watersounds.R

class PromotionFragment :
    Fragment(R.layout.fragment_promotion),
    BillingManager.BillingListener {

    /**
     * Read from the arguments on each access. Missing arguments or a missing key give false, so a
     * fragment built without newInstance acts as a non-onboarding paywall.
     */
    private val fromOnboarding: Boolean
        get() = arguments?.getBoolean(FROM_ONBOARDING) ?: false

    /**
     * Non-null only between onViewCreated and onDestroyView. Outside that window, the ?. calls on
     * it do nothing.
     */
    private var billingManager: BillingManager? = null
    private val annualSubscription: AnnualSubscriptionSku = AnnualSubscriptionSku()
    /**
     * MainHandlerSupplier is the lazy initializer, so one Handler is built on the first post and
     * reused for every later post.
     */
    private val mainThread by lazy(MainHandlerSupplier)

    /**
     * On OK with a non-null list, each detail is handed to onInAppPurchaseDetailLoaded on the main
     * thread. On OK with a null list, nothing happens. Any other code is logged, and every code
     * except SERVICE_UNAVAILABLE is also sent to ErrorReporter.
     */
    private fun handleQueryResponse(
        result: BillingResult,
        list: MutableList<SkuDetails>?,
    ) {
        when (val code = result.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                list?.let {
                    runOnMainThread {
                        // A paywall closed before this runs has no view left to fill in.
                        if (view == null) return@runOnMainThread
                        for (item in list) {
                            // Skips null entries, which the Java-typed list from the billing
                            // library could hold.
                            item ?: continue
                            onInAppPurchaseDetailLoaded(item)
                        }
                    }
                }
            }

            else -> {
                Log.d(
                    TAG,
                    "Query sku details finished with error: $code"
                )
                if (code != BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                    ErrorReporter.report(
                        AnalyticsEvent.IAP_QUERY_SKU_DETAILS_ERROR,
                        code.toString()
                    )
                }
            }
        }
    }

    /**
     * Calls requireActivity, so this must run while the fragment is attached. It is only called
     * from the continue button's listener.
     */
    private fun initiateSubscriptionFlow(subscriptionId: String) {
        billingManager?.launchSubscriptionFlow(
            requireActivity(),
            subscriptionId,
            BillingClient.SkuType.SUBS
        )
    }

    /**
     * Only the annual SKU fills the screen. Any other SKU in the result is ignored.
     */
    private fun onInAppPurchaseDetailLoaded(skuDetail: SkuDetails) {
        if (skuDetail.sku == annualSubscription.sku) {
            setupAnnualInfo(skuDetail)
        }
    }

    private fun onOwnedPurchasesLoaded(
        ownedProducts: MutableSet<ProductId>,
        isAutoRenewing: Boolean,
    ) {
        // Both conditions must hold. An owned purchase that is not auto-renewing leaves the user
        // on the paywall.
        if (ownedProducts.isNotEmpty() && isAutoRenewing) {
            AdManager.showInterstitial()
            activity?.finish()
            startActivity(
                Intent(
                    requireContext(),
                    if (SharedPrefs.readValue(SharedPrefs.USE_LEGACY_UI)) {
                        HomeActivity::class.java
                    } else {
                        MainActivity::class.java
                    }
                )
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }

    private fun queryPurchases() {
        billingManager?.queryPurchases()
    }

    /**
     * Returns the result of Handler.post, which is false if the main looper is quitting. Callers
     * ignore it.
     */
    private fun runOnMainThread(runnable: Runnable): Boolean {
        return mainThread.post(runnable)
    }

    /**
     * Runs only from the main-thread post in handleQueryResponse, after the view null check, so
     * requireView does not throw here. The same price string feeds both the offer text and the
     * renewal text.
     */
    private fun setupAnnualInfo(skuDetail: SkuDetails) {
        requireView().findViewById<TextView>(id.tv_price_offer)?.text =
            skuDetail.price

        requireView().findViewById<TextView>(id.tv_trial)?.text =
            skuDetail.introductoryPrice

        requireView().findViewById<TextView>(id.tv_renew_price)?.text =
            getString(R.string.renews_annually_promo, skuDetail.price)

        requireView().findViewById<TextView>(id.tv_save_money)?.text =
            getString(R.string.save_80, DiscountCalculator.calculateDiscount(skuDetail))
    }

    private fun setupButtons() {
        requireView().findViewById<TextView>(id.btn_continue).setOnClickListener {
            initiateSubscriptionFlow(annualSubscription.sku)
        }

        requireView().findViewById<ImageButton>(id.btn_exit).setOnClickListener {
            // When opened from onboarding, MainActivity is started before finishing. Otherwise,
            // finishing just uncovers whatever activity lies below.
            if (fromOnboarding) {
                startActivity(
                    Intent(
                        requireContext(),
                        MainActivity::class.java
                    )
                )
            }
            activity?.finish()
        }
    }

    private fun setupSubscriptionTerms() {
        // LinkMovementMethod makes links in the HTML terms text clickable.
        requireView().findViewById<TextView>(id.tv_auto_renewal_info)
            .movementMethod = LinkMovementMethod.getInstance()
        // The two-argument fromHtml needs API 24 (N). Older devices fall back to the
        // single-argument form.
        val text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(getString(R.string.auto_renewal_promo), Html.FROM_HTML_MODE_LEGACY) as Spannable
        } else {
            Html.fromHtml(getString(R.string.auto_renewal_promo)) as Spannable
        }
        requireView().findViewById<TextView>(id.tv_auto_renewal_info).text = text
    }

    private fun setupTitle() {
        val text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(getString(R.string.subscription_pro_annual), Html.FROM_HTML_MODE_LEGACY) as Spannable
        } else {
            Html.fromHtml(getString(R.string.subscription_pro_annual)) as Spannable
        }

        requireView().findViewById<TextView>(id.tv_title).text = text
    }

    /**
     * Asks only for SUBS details of the annual SKU. The answer arrives through
     * handleQueryResponse.
     */
    override fun onBillingClientSetupFinished() {
        billingManager?.querySkuDetails(
            BillingClient.SkuType.SUBS,
            listOf(
                annualSubscription.sku
            )
        ) { result: BillingResult, list ->
            handleQueryResponse(result, list)
        }
    }

    fun onConsumeFinished(token: String, result: Int) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing and clearing the manager means a recreated view gets a fresh one in
        // onViewCreated.
        billingManager?.release()
        billingManager = null
    }

    override fun onErrorDuringPurchase(updateResultCode: Int) {
    }

    override fun onNetworkErrorDuringPurchase() {
    }

    override fun onPurchasesUpdated(
        purchases: MutableList<Purchase>?,
        isAutoRenewing: Boolean
    ) {
        // Ignores purchase updates that arrive while the fragment is not attached.
        if (!isAdded) return
        val ownedProducts: MutableSet<ProductId> = HashSet()
        purchases?.forEach { purchase ->
            ProductId.fromSku(purchase.skus[0])?.let { ownedProducts.add(it) }
        }

        // The set is built on the calling thread and then handed to the main thread, where the
        // navigation happens.
        runOnMainThread {
            onOwnedPurchasesLoaded(ownedProducts, isAutoRenewing)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-checks ownership each time the paywall returns to the foreground, for example after
        // the purchase flow closes.
        queryPurchases()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes this fragment as the listener, so the billing callbacks below are delivered to
        // it.
        billingManager = BillingManager(requireContext(), this)

        // Extend the bottom padding by the system bar inset
        requireView().findViewById<ConstraintLayout>(id.root_layout).setPadding(
            requireView().findViewById<ConstraintLayout>(id.root_layout).paddingLeft,
            requireView().findViewById<ConstraintLayout>(id.root_layout).paddingTop,
            requireView().findViewById<ConstraintLayout>(id.root_layout).paddingRight,
            requireView().findViewById<ConstraintLayout>(id.root_layout).paddingBottom +
                SystemBarsHelper.instance.bottomInset(requireContext())
        )

        setupTitle()
        setupButtons()
        setupSubscriptionTerms()
    }

    companion object {

        private const val FROM_ONBOARDING = "isOnboarding"
        private const val TAG: String = "PromotionFragment"

        /**
         * Stores the flag under the FROM_ONBOARDING key, which the fromOnboarding property reads
         * back.
         */
        fun newInstance(isOnboarding: Boolean) = PromotionFragment().apply {
            arguments = bundleOf(
                FROM_ONBOARDING to isOnboarding
            )
        }
    }
}
