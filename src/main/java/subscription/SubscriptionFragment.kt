/*
 * Shows a subscription paywall that loads up to two subscription products and, after a fresh
 * purchase of a recognised edition, restarts the app's main screen. onViewCreated creates the
 * BillingHelper and parses the remote offer. When the helper reports setup finished, product
 * details are queried, and handleQueryResponse posts applyProductDetails to the main thread. That
 * step fills firstProduct and secondProduct, which every price and badge text helper then reads.
 * Purchases are re-queried on each resume; onPurchasesUpdated maps them to editions and hands off
 * to launchHomeIfOwned. The parsed offer controls close-button placement and delay, the price
 * period, the second product and the badge.
 */
package subscription

import ads.AdsManager
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.torverel.ivorysdk.core.Ivory_Java
import app.binding.FragmentSubscriptionBinding
import app.binding.ProductItemBinding
import app.sounds.AppEdition
import app.support.Analytics
import app.support.Preferences
import support.UrlOpener
import app.support.hideAndSlideIn
import billing.BillingHelper
import billing.PriceFormats
import billing.PriceMath
import billing.SubscriptionParser
import paywall.BadgeType
import paywall.ButtonPosition
import paywall.OfferPeriod
import paywall.SubscriptionOffer
import analytics.AnalyticsEvent
import periods.BillingPeriod
import periods.BillingPeriodResolver
import flags.FeatureFlags
import net.syvovel.relaxsounds.HomeActivity
import net.syvovel.relaxsounds.v2.MainActivity
import net.syvovel.watersounds.R
import util.DimensionUtils

/**
 * The fragment is its own billing listener; any UI work that starts in a billing callback is
 * posted through mainThread rather than run directly.
 */
class SubscriptionFragment : Fragment(), BillingHelper.BillingListener {

    companion object {
        private const val ARG_IS_ONBOARDING = "isOnboarding"

        /**
         * The flag goes into the arguments bundle so the platform restores it when it recreates
         * the fragment; isOnboarding reads it back and treats a missing flag as false.
         */
        fun newInstance(isOnboarding: Boolean): SubscriptionFragment {
            val fragment = SubscriptionFragment()
            fragment.arguments = bundleOf(ARG_IS_ONBOARDING to isOnboarding)
            return fragment
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var viewBinding: FragmentSubscriptionBinding? = null
    private var billingHelper: BillingHelper? = null
    private var latestPurchase: Purchase? = null
    /**
     * Null when the flag JSON fails to parse. Readers use safe calls, so a null offer shows the
     * underlined "not now" link at once and binds no product, because no product ID equals a null
     * firstProductId.
     */
    private var offer: SubscriptionOffer? = null
    /**
     * Assigned only in applyProductDetails; the text helpers below return fallback text while
     * these are still null.
     */
    private var firstProduct: ProductDetails? = null
    private var secondProduct: ProductDetails? = null

    private val mainThread by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Takes the first product's normalised micro price, resolves its billing period, converts the
     * second product's price to that same period, and returns the percent difference between the
     * two. Returns 0 if either product is missing or the first product's period cannot be
     * resolved.
     */
    private fun savingsPercent(): Int {
        val first = firstProduct ?: return 0
        val second = secondProduct ?: return 0

        val pricePerMonth = PriceMath.normalize(PriceFormats.priceMicros(first))
        val period = BillingPeriodResolver.resolve(first) ?: return 0
        val priceSecondPerMonth = PriceFormats.priceForPeriod(second, period)
        return PriceMath.percentDifference(priceSecondPerMonth, pricePerMonth)
    }

    /**
     * Returns an empty string when the fragment is detached or the first product has not loaded.
     */
    private fun introOfferText(): String {
        val ctx = context ?: return ""
        val first = firstProduct ?: return ""
        val introDuration = PriceMath.introOfferDuration(first)
        return ctx.getString(R.string.badge_intro_offer, introDuration)
    }

    /**
     * Throws if read before onCreateView assigns viewBinding.
     */
    private val binding by lazy { viewBinding!! }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = FragmentSubscriptionBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The helper is released together with the view; onViewCreated builds a new one if the view is
     * created again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        billingHelper?.release()
        billingHelper = null
        viewBinding = null
    }

    /**
     * Purchases are recorded before the isAdded check, so recording happens even when the fragment
     * is detached. Each purchase's first product ID is mapped to an edition, and IDs with no
     * matching edition are dropped.
     */
    override fun onPurchasesUpdated(purchases: List<Purchase>, isFreshPurchase: Boolean) {
        AppInfoProvider.recordPurchases(purchases)
        if (!isAdded) return
        val appEditions = HashSet<AppEdition>()
        purchases.forEach {
            AppEdition.fromProductId(it.products[0])?.let { edition -> appEditions.add(edition) }
        }
        purchases.firstOrNull()?.let { latestPurchase = it }
        // The launch decision is posted to the main thread because it starts an activity.
        postOnMainThread { launchHomeIfOwned(appEditions, isFreshPurchase) }
    }

    /**
     * Runs on every resume; on first display onViewCreated has already assigned billingHelper.
     */
    override fun onResume() {
        super.onResume()
        resumeBilling()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ctx = requireContext()
        val cachedKey = AppEdition.getPublicKey()
        // The helper is created before the offer is parsed. applyProductDetails is posted to the
        // main thread rather than run directly, so it cannot run before this method has assigned
        // offer.
        billingHelper = BillingHelper(ctx, cachedKey, this)
        
        // Malformed offer JSON is logged and leaves offer null instead of crashing the screen.
        offer = runCatching { SubscriptionParser.parse(FeatureFlags.getOfferJson()) }
            .onFailure { Log.e("SubscriptionFragment", "Malformed JSON?", it) }
            .getOrNull()

        setupButtons()
        bindLinks()
        fadeInContent()
    }

    private fun resumeBilling() {
        billingHelper?.queryPurchases()
    }

    private fun postOnMainThread(runnable: Runnable) = mainThread.post(runnable)

    private val isOnboarding: Boolean
        get() = arguments?.getBoolean(ARG_IS_ONBOARDING) ?: false

    /**
     * An OK result with a null list does nothing. Every error is logged, and every error except
     * SERVICE_UNAVAILABLE is also sent to analytics with the numeric code as text.
     */
    private fun handleQueryResponse(result: BillingResult, skuDetails: List<ProductDetails>?) {
        val response = result.responseCode
        if (response == BillingResponseCode.OK) {
            skuDetails?.let { postOnMainThread {
                applyProductDetails(it)
            } }
        } else {
            Log.d("SubscriptionFragment", "Query sku details finished with error: $response")
            if (response != BillingResponseCode.SERVICE_UNAVAILABLE) {
                Analytics.logEventWithParam(AnalyticsEvent.IAP_QUERY_SKU_DETAILS_ERROR, response.toString())
            }
        }
    }

    private fun setupButtons() {
        // A top margin of zero or less leaves the close button's layout margin unchanged.
        DimensionUtils.onTopMarginChanged(requireActivity()) { topMargin ->
            if (topMargin > 0) {
                val params = binding.closeButton.layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = topMargin
            }
        }

        // The close button and the "not now" link lead to the same exit path.
        binding.closeButton.setOnClickListener { finishOnboarding() }
        binding.textNotNow.paintFlags = binding.textNotNow.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.textNotNow.setOnClickListener { finishOnboarding() }

        // Example: with delaySeconds 3, both controls are hidden, and after 3000 ms only the one
        // matching buttonPlacement is shown. With no delay, the matching control is shown and the
        // other is hidden straight away.
        val delay = offer?.delaySeconds ?: 0
        if (delay == 0) {
            // If no delay, show immediately based on the configured position
            if (offer?.buttonPlacement == ButtonPosition.TOP_BUTTON) {
                binding.closeButton.visibility = View.VISIBLE
                binding.textNotNow.visibility = View.GONE
            } else {
                binding.textNotNow.visibility = View.VISIBLE
                binding.closeButton.visibility = View.GONE
            }
        } else {
            // If delay is present, hide both immediately
            binding.closeButton.visibility = View.GONE
            binding.textNotNow.visibility = View.GONE

            mainThread.postDelayed({
                // Skips the reveal if the fragment has been detached or removed, or its activity
                // is finishing or destroyed, by the time the delay ends.
                if (!isDetached && isAdded && (activity == null || !requireActivity().isFinishing) && (activity == null || !requireActivity().isDestroyed)) {
                    // Reveal the button at the configured position
                    if (offer?.buttonPlacement == ButtonPosition.TOP_BUTTON) {
                        binding.closeButton.visibility = View.VISIBLE
                    } else {
                        binding.textNotNow.visibility = View.VISIBLE
                    }
                }
            }, delay * 1000L)
        }
    }

    private fun fadeInContent() {
        val views = listOf(binding.textTitle, binding.textDescription, binding.googlePlay, binding.containerLinks)
        views.hideAndSlideIn()
    }

    /**
     * Binds nothing if the offer's first product ID is not in the list. Example: with first "a",
     * second "b" and showSecondProduct true, a list holding only "a" binds the first card but no
     * second card and no badge, and hasTrialNote stays false because showsSecondProduct is still
     * true.
     */
    private fun applyProductDetails(skuDetailsList: List<ProductDetails>) {
        if (skuDetailsList.none { it.productId == offer?.firstProductId }) return
        firstProduct = skuDetailsList.first { it.productId == offer?.firstProductId }
        bindFirstProduct(firstProduct!!)
        if (showsSecondProduct) {
            if (skuDetailsList.any { it.productId == offer?.secondProductId }) {
                secondProduct = skuDetailsList.first { it.productId == offer?.secondProductId }
                bindSecondProduct(secondProduct!!)
                bindBadge()
            }
        }
        // hasTrialNote excludes showsSecondProduct, so this runs only in the single-product layout with
        // a discounted price.
        if (hasTrialNote) {
            adjustMargins()
        }
    }

    /**
     * Adds 48 dp of top and bottom space on the first card and replaces its price, badge and
     * below-price text. This overwrites any billed-price text that bindFirstProduct set.
     */
    private fun adjustMargins() {
        binding.firstProduct.run {
            textTitle.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = DimensionUtils.dpToPx(requireContext(), 48f)
            }
            textBelowPrice.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = DimensionUtils.dpToPx(requireContext(), 48f)
            }
            textPrice.text = discountedPriceText()
            textBadge.text = introOfferText()
            textBelowPrice.text = thenPriceText()
        }
    }

    /**
     * Billed-price text is set and shown only when the offer's showBilledPrice is true; otherwise
     * textBelowPrice keeps its layout state.
     */
    private fun bindFirstProduct(details: ProductDetails) = binding.firstProduct.run {
        bindProduct(this, details)
        if (offer?.showBilledPrice == true) {
            binding.firstProduct.textBelowPrice.text = billedPriceText(details)
            binding.firstProduct.textBelowPrice.visibility = View.VISIBLE
        }
    }

    /**
     * Needs both the offer flag and a second product ID; either one alone keeps the single-product
     * layout.
     */
    private val showsSecondProduct: Boolean
        get() = offer?.showSecondProduct == true && offer?.secondProductId != null

    /**
     * True only when the first product has loaded, has a non-empty discounted price, and the
     * single-product layout is in use.
     */
    private val hasTrialNote: Boolean
        get() {
            val product = firstProduct
            return product != null && !PriceFormats.discountedPrice(product).isNullOrEmpty() && !showsSecondProduct
        }

    /**
     * The badge belongs to the first card. With no badgeType it is hidden, and DISCOUNT_PERCENTAGE
     * falls back to "most popular" when no savings can be computed.
     */
    private fun bindBadge() {
        offer?.badgeType?.let {
            binding.firstProduct.textBadge.text = when (it) {
                BadgeType.DISCOUNT_PERCENTAGE -> discountBadgeText()
                BadgeType.MOST_POPULAR -> requireContext().getString(R.string.mm_billing_most_popular)
            }
        } ?: run {
            binding.firstProduct.textBadge.visibility = View.GONE
        }
    }

    /**
     * The offer period picks the unit shown and the product's own period picks the conversion; a
     * period that cannot be resolved counts as annual. Example: a WEEKLY offer on a monthly
     * product uses weeklyFromMonthly in the per-week string. With no offer period, the product's
     * full price is shown in its own unit.
     */
    private fun pricePerPeriodText(details: ProductDetails): String {
        val ctx = context ?: return ""
        val offerPeriod = offer?.period
        val productPeriod = BillingPeriodResolver.resolve(details)
        return when (offerPeriod) {
            OfferPeriod.WEEKLY -> ctx.getString(R.string.mm_billing_price_per_week, when (productPeriod) {
                BillingPeriod.MONTHLY -> PriceFormats.weeklyFromMonthly(details)
                BillingPeriod.WEEKLY -> PriceFormats.fullPrice(details)
                else -> PriceFormats.weeklyFromAnnual(details)
            })
            OfferPeriod.MONTHLY -> ctx.getString(R.string.mm_billing_price_per_month, when (productPeriod) {
                BillingPeriod.MONTHLY -> PriceFormats.fullPrice(details)
                BillingPeriod.WEEKLY -> PriceFormats.monthlyFromWeekly(details)
                else -> PriceFormats.monthlyFromAnnual(details)
            })
            OfferPeriod.ANNUAL -> ctx.getString(R.string.mm_billing_price_per_year, when (productPeriod) {
                BillingPeriod.MONTHLY -> PriceFormats.annualFromMonthly(details)
                BillingPeriod.WEEKLY -> PriceFormats.annualFromWeekly(details)
                else -> PriceFormats.fullPrice(details)
            })
            else -> when (productPeriod) {
                BillingPeriod.MONTHLY -> ctx.getString(R.string.mm_billing_price_per_month, PriceFormats.fullPrice(details))
                BillingPeriod.WEEKLY -> ctx.getString(R.string.mm_billing_price_per_week, PriceFormats.fullPrice(details))
                else -> ctx.getString(R.string.mm_billing_price_per_year, PriceFormats.fullPrice(details))
            }
        }
    }

    /**
     * Requires the fragment to be attached.
     */
    private fun discountBadgeText(): String {
        val savingsPercent = savingsPercent()
        return if (savingsPercent > 0)
            requireContext().getString(R.string.mm_billing_discount_off, savingsPercent)
        else
            requireContext().getString(R.string.mm_billing_most_popular)
    }

    private fun bindLinks() {
        binding.textTermsOfService.setOnClickListener {
            UrlOpener.openUrl(context, "https://legal.example/terms-of-service/")
        }

        binding.textPrivacyPolicy.setOnClickListener {
            // The privacy URL is fetched when the link is clicked, not when it is bound.
            UrlOpener.openUrl(context, Ivory_Java.ConsentHelper.GetPrivacyPolicyURL())
        }
    }

    /**
     * Hides the second card's own badge and gives it a gradient background before the shared
     * product binding runs.
     */
    private fun bindSecondProduct(details: ProductDetails) {
        binding.secondProduct.root.setBackgroundResource(R.drawable.background_button_red_gradient)
        binding.secondProduct.textBadge.visibility = View.GONE
        bindProduct(binding.secondProduct, details)
    }

    /**
     * A period that cannot be resolved uses the annual string; if firstProduct is null, a null
     * price is passed into the format.
     */
    private fun discountedPriceText(): String {
        val ctx = context ?: return ""
        val period = firstProduct?.let { BillingPeriodResolver.resolve(it) }
        val price = firstProduct?.let { PriceFormats.discountedPrice(it) }
        return when (period) {
            BillingPeriod.MONTHLY -> ctx.getString(R.string.price_discounted_monthly, price)
            BillingPeriod.WEEKLY -> ctx.getString(R.string.price_discounted_weekly, price)
            else -> ctx.getString(R.string.price_discounted_annual, price)
        }
    }

    /**
     * Trial products get the "then …" wording; the period selects weekly, monthly or (when
     * unresolved) annual strings.
     */
    private fun billedPriceText(details: ProductDetails): String {
        val ctx = context ?: return ""
        val isTrial = PriceFormats.isTrial(details)
        val resId = when (BillingPeriodResolver.resolve(details)) {
            BillingPeriod.MONTHLY -> if (isTrial) R.string.mm_billing_then_price_billed_monthly else R.string.mm_billing_price_billed_monthly
            BillingPeriod.WEEKLY -> if (isTrial) R.string.mm_billing_then_price_billed_weekly else R.string.mm_billing_price_billed_weekly
            else -> if (isTrial) R.string.mm_billing_then_price_billed_annually else R.string.mm_billing_price_billed_annually
        }
        return ctx.getString(resId, PriceFormats.fullPrice(details))
    }

    /**
     * A period that cannot be resolved falls to the annual wording.
     */
    private fun thenPriceText(): String {
        val ctx = context ?: return ""
        val price = firstProduct?.let { PriceFormats.fullPrice(it) }
        val period = firstProduct?.let { BillingPeriodResolver.resolve(it) }
        return when (period) {
            BillingPeriod.WEEKLY -> ctx.getString(R.string.mm_billing_then_price_billed_weekly, price)
            BillingPeriod.MONTHLY -> ctx.getString(R.string.mm_billing_then_price_billed_monthly, price)
            else -> ctx.getString(R.string.mm_billing_then_price_billed_annually, price)
        }
    }

    /**
     * Throws if the fragment is detached, because it calls requireContext.
     */
    private fun periodLabel(details: ProductDetails): String {
        val resId = when (BillingPeriodResolver.resolve(details)) {
            BillingPeriod.MONTHLY -> R.string.mm_billing_monthly
            BillingPeriod.WEEKLY -> R.string.mm_billing_weekly
            else -> R.string.mm_billing_annual
        }
        return requireContext().getString(resId)
    }

    /**
     * Only during onboarding does it start MainActivity's post-onboarding offer intent; in every
     * case it then finishes the host activity.
     */
    private fun finishOnboarding() {
        if (isOnboarding) {
            startActivity(MainActivity.createPostFtuOfferIntent(requireContext()))
        }
        activity?.finish()
    }

    /**
     * Acts only on a fresh purchase of at least one recognised edition; purchases reported with
     * isFreshPurchase false change nothing here. CLEAR_TASK with NEW_TASK clears the back stack,
     * so Back cannot return to the paywall.
     */
    private fun launchHomeIfOwned(products: Set<AppEdition>, isFreshPurchase: Boolean) {
        if (products.isNotEmpty() && isFreshPurchase) {
            AdsManager.disableAds()
            val ctx = requireContext()
            val useLegacyUi = Preferences.readValue<Boolean>(Preferences.USE_LEGACY_UI)
            // USE_LEGACY_UI set selects HomeActivity; otherwise MainActivity.
            val nextActivity = if (useLegacyUi) HomeActivity::class.java else MainActivity::class.java
            startActivity(Intent(ctx, nextActivity).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * A tap starts the purchase flow for this card's product and is ignored once the helper is
     * released or the fragment has no activity. The free-trial line is only ever made visible
     * here, never hidden, and the card is made visible last.
     */
    private fun bindProduct(itemBinding: ProductItemBinding, details: ProductDetails) = itemBinding.run {
        textTitle.text = periodLabel(details)
        textPrice.text = pricePerPeriodText(details)
        root.setOnClickListener {
            val helper = billingHelper ?: return@setOnClickListener
            val activity = activity ?: return@setOnClickListener
            helper.launchPurchaseFlow(activity, details.productId)
        }
        if (PriceFormats.isTrial(details)) {
            textFreeTrial.text = requireContext().getString(R.string.mm_billing_start_free_trial, PriceFormats.trialDays(details))
            textFreeTrial.visibility = View.VISIBLE
        }
        root.visibility = View.VISIBLE
    }

    /**
     * Queries subscription-type details for every edition subscription ID; skipped if the helper
     * has already been released.
     */
    override fun onBillingClientSetupFinished() {
        val helper = billingHelper ?: return
        helper.querySkuDetails(BillingClient.ProductType.SUBS, AppEdition.getSubscriptionIds(), ::handleQueryResponse)
    }

    override fun onErrorDuringPurchase(errorCode: Int) { }

    override fun onNetworkErrorDuringPurchase() { }
}
