/*
 * Shows a subscription offer screen for one product and drives it through the billing helper's
 * callbacks. The helper is created in onViewCreated and released in onDestroyView. When its setup
 * finishes, the product details are queried and the price views filled, and onResume asks for
 * current purchases. UI work triggered by billing callbacks is posted through a lazily created
 * main-looper Handler rather than run inside the callback. A fresh purchase of a recognised
 * edition disables ads and restarts the app on a cleared task. Closing finishes the host activity,
 * and during onboarding it first starts the post-onboarding offer.
 */
package app.promotion

import ads.AdsManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import app.binding.FragmentPromotionBinding
import app.sounds.AppEdition
import app.support.Analytics
import app.support.Preferences
import app.support.SystemBarsHelper
import billing.BillingHelper
import billing.BillingHelper.BillingListener
import billing.ProductDetailsHelper
import billing.SavingsCalculator
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.torverel.ivorysdk.core.Ivory_Java
import util.DimensionUtils
import net.syvovel.relaxsounds.HomeActivity
import net.syvovel.relaxsounds.v2.MainActivity
import net.syvovel.watersounds.R
import products.ProductIdSource
import subscription.AppInfoProvider
import support.UrlOpener
import analytics.AnalyticsEvent

class PromotionFragment : Fragment(), BillingListener {

    /**
     * Non-null only between onViewCreated and onDestroyView; every billing call here goes through
     * a safe call, so calls made after release are skipped.
     */
    private var billingClient: BillingHelper? = null
    private val productIdSource = ProductIdSource()
    /**
     * Set in onCreateView and cleared in onDestroyView; requireBinding throws a
     * NullPointerException outside that window.
     */
    private var binding: FragmentPromotionBinding? = null
    /**
     * The Handler is built on first use by MainHandlerFactory and then reused for every post.
     */
    private val mainThreadHolder = lazy(MainHandlerFactory)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created with the view and released in onDestroyView, so its lifetime matches the view's;
        // this fragment is the listener for setup and purchase callbacks.
        billingClient = BillingHelper(requireContext(), AppEdition.getPublicKey(), this)

        // The layout's own padding is read first so the navigation bar height is added to it
        // rather than replacing it; for example, a bottom padding of 16 px with a 48 px bar
        // becomes 64 px.
        val paddingLeft = binding!!.footerContainer.paddingLeft
        val paddingTop = binding!!.footerContainer.paddingTop
        val paddingRight = binding!!.footerContainer.paddingRight
        val paddingBottom = binding!!.footerContainer.paddingBottom

        // Keep the footer above the navigation bar.
        val navigationBarHeight =
            SystemBarsHelper.getNavigationBarHeight(requireContext())
        binding!!.footerContainer.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + navigationBarHeight)

        setLightSystemBars()
        observeInsetHeight()
        setupButtons()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPromotionBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onResume() {
        super.onResume()
        // Re-queries purchases each time the screen resumes, not just once at creation.
        refreshBillingState()
    }

    override fun onBillingClientSetupFinished() {
        // Only the single subscription ID from productIdSource is requested, and the response goes
        // to handleQueryResponse.
        billingClient?.let { client ->
            client.querySkuDetails(
                BillingClient.ProductType.SUBS,
                listOf(productIdSource.productId)
            ) { billingResult: BillingResult, list: List<ProductDetails>? ->
                handleQueryResponse(
                    billingResult,
                    list
                )
            }
        }
    }

    override fun onPurchasesUpdated(purchases: List<Purchase>, isFreshPurchase: Boolean) {
        // Purchases are recorded before the isAdded check, so they are stored even when the
        // fragment is no longer attached.
        AppInfoProvider.recordPurchases(purchases)

        if(!isAdded) return
        // Each purchase is mapped by its first product ID; IDs that AppEdition does not recognise
        // are dropped, and the set collapses duplicates.
        val ownedPurchases = HashSet<AppEdition>()
        for (purchase in purchases) {
            AppEdition.fromProductId(purchase.products[0])?.let {
                ownedPurchases.add(it)
            }
        }
        // Navigation is posted to the main looper instead of running inside the billing callback.
        postToMainThread { navigateIfOwned(ownedPurchases, isFreshPurchase) }
    }

    override fun onErrorDuringPurchase(errorCode: Int) {}

    override fun onNetworkErrorDuringPurchase() {}

    override fun onDestroyView() {
        super.onDestroyView()
        billingClient?.release()
        billingClient = null
        binding = null
    }

    private fun refreshBillingState() {
        billingClient?.queryPurchases()
    }

    private fun navigateIfOwned(ownedPurchases: Set<AppEdition>, isFreshPurchase: Boolean) {
        // Owned purchases reported with isFreshPurchase false leave the screen as it is.
        if(ownedPurchases.isNotEmpty() && isFreshPurchase) {
            AdsManager.disableAds()
            // The current activity is finished and the chosen activity is started with NEW_TASK
            // and CLEAR_TASK, so the old back stack, including this offer, is replaced.
            activity?.finish()

            val activityClass = if(Preferences.readValue(Preferences.USE_LEGACY_UI)) {
                HomeActivity::class.java
            } else {
                MainActivity::class.java
            }

            startActivity(
                Intent(requireContext(),
                    activityClass
                )
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
    }

    private fun setupButtons() {
        // The click handlers live in the companion and receive this fragment explicitly.
        requireBinding().upgradeButton.setOnClickListener { onPurchaseClick(this, it) }

        requireBinding().closeButton.setOnClickListener { onCloseClick(this, it) }

        requireBinding().termsOfService.setOnClickListener { onTermsClick(it) }
        requireBinding().privacyPolicy.setOnClickListener { onPrivacyClick(it) }
    }

    private fun handleQueryResponse(
        billingResult: BillingResult,
        list: List<ProductDetails>?
    ) {
        val responseCode = billingResult.responseCode
        // A successful response with a null list does nothing.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            list?.let {
                postToMainThread { processProductDetails(it) }
            }
        } else {
            Log.d("PromotionFragment", "Query sku details finished with error: " + responseCode.toString())
            // SERVICE_UNAVAILABLE is only logged; every other error code is also sent to
            // analytics, with the code as the event parameter.
            when(responseCode) {
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {}
                else -> Analytics.logEventWithParam(
                    AnalyticsEvent.IAP_QUERY_SKU_DETAILS_ERROR,
                    responseCode.toString()
                )
            }
        }
    }

    private fun processProductDetails(
        skuDetailsList: List<ProductDetails?>
    ) {
        for (skuDetails in skuDetailsList) {
            // Null entries are skipped, and entries for other product IDs are ignored by
            // onProductDetails.
            if (skuDetails == null) continue
            onProductDetails(skuDetails)
        }
    }

    private fun onProductDetails(skuDetails: ProductDetails) {
        if (skuDetails.productId == productIdSource.productId) {
            updatePriceViews(skuDetails)
        }
    }

    private fun updatePriceViews(skuDetails: ProductDetails?) {
        // This runs from a posted callback, so the fragment may have been removed by the time it
        // executes.
        if (!isAdded) {
            return
        }

        val binding = requireBinding()

        // With an introductory offer, the intro price takes the main slot and the regular yearly
        // price is shown next to the crossed image, along with the savings badge and billing-cycle
        // text. Without one, the regular price fills the main slot and the offer views are hidden.
        if (ProductDetailsHelper.introductoryPrice(skuDetails).isNotEmpty()) {
            binding.totalPrice.text =
                getString(R.string.yearly_price, ProductDetailsHelper.formattedPrice(skuDetails))
            binding.introPrice.text = ProductDetailsHelper.introductoryPrice(skuDetails)
            binding.discountOfferBillingCycleText.text = getString(
                R.string.billing_price_per_year_with_introductory_price,
                ProductDetailsHelper.introductoryPrice(skuDetails),
                ProductDetailsHelper.formattedPrice(skuDetails)
            )
            binding.textSave.text =
                getString(R.string.save_percentage, SavingsCalculator.savePercentage(skuDetails))
            binding.textSave.visibility = View.VISIBLE
            binding.totalPrice.visibility = View.VISIBLE
            binding.imageCrossed.visibility = View.VISIBLE
            binding.introPricePeriod.visibility = View.VISIBLE
            binding.discountOfferBillingCycleText.visibility = View.VISIBLE
        } else {
            binding.introPrice.text =
                getString(R.string.yearly_price, ProductDetailsHelper.formattedPrice(skuDetails))
            binding.textSave.visibility = View.GONE
            // INVISIBLE keeps the space of these views in the layout, while the savings badge and
            // cycle text use GONE and collapse.
            binding.totalPrice.visibility = View.INVISIBLE
            binding.imageCrossed.visibility = View.INVISIBLE
            binding.introPricePeriod.visibility = View.INVISIBLE
            binding.discountOfferBillingCycleText.visibility = View.GONE
        }
    }

    private fun isOnboarding(): Boolean {
        // Missing arguments and a missing key both count as not onboarding; newInstance always
        // sets the key.
        return arguments?.getBoolean("isOnboarding") ?: false
    }

    private fun setLightSystemBars() {
        // Dark status and navigation bar icons on Android 6 and later
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return

        activity?.window?.let {
            WindowInsetsControllerCompat(it, it.decorView).apply {
                isAppearanceLightStatusBars = true
                isAppearanceLightNavigationBars = true
            }
        }
    }

    private fun observeInsetHeight() {
        DimensionUtils.onTopMarginChanged(requireActivity()) {
            // Only positive heights are applied, so a report of zero keeps the placeholder's
            // current height.
            if(it > 0) {
                requireBinding().statusBarPlaceholder.layoutParams.height = it
            }
        }
    }

    private fun postToMainThread(action: Runnable): Boolean {
        // Returns Handler.post's result, which is false when the message could not be queued; the
        // callers here ignore it.
        return getMainThread().post(action)
    }

    private fun getMainThread() =
        mainThreadHolder.value
    private fun requireBinding() = binding!!

    companion object {

        /**
         * A function object passed to lazy, so the main-looper Handler is created only when
         * something is first posted.
         */
        private object MainHandlerFactory: () -> Handler {

            override fun invoke(): Handler {
                return Handler(Looper.getMainLooper())
            }
        }

        /**
         * The onboarding flag is stored in the arguments so it survives fragment recreation.
         */
        fun newInstance(
            isOnboarding: Boolean
        ): PromotionFragment {
            return PromotionFragment()
                .apply {
                    arguments = bundleOf(
                        "isOnboarding" to isOnboarding
                    )
                }
        }

        private fun onPurchaseClick(fragment: PromotionFragment, view: View) {
            fragment.launchPurchase(fragment.productIdSource.productId)
        }

        private fun onCloseClick(fragment: PromotionFragment, view: View) {
            // During onboarding, closing starts MainActivity's post-FTU offer intent before
            // finishing this activity.
            if(fragment.isOnboarding()) {
                fragment.startActivity(MainActivity.createPostFtuOfferIntent(fragment.requireContext()))
            }

            fragment.activity?.finish()
        }

        private fun onTermsClick(view: View) {
            UrlOpener.openUrl(view.context, "https://publisher.example/terms-of-service/")
        }

        private fun onPrivacyClick(view: View) {
            Ivory_Java.ConsentHelper.ShowPrivacyPolicyWebView()
        }

    }

    /**
     * This does nothing when the billing helper is not set, for example after onDestroyView.
     */
    private fun launchPurchase(productId: String) {
        billingClient?.launchPurchaseFlow(requireActivity(), productId)
    }

}
