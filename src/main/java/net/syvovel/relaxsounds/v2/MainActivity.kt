/*
 * Hosts the main screen: it builds the layout and upgrade banner, routes launch and new intents to
 * the timer, upgrade and offer flows, and starts billing only after the Ivory bootstrap is ready.
 * When billing completes, a startup sequence runs: for unsubscribed users the rating prompt is
 * tried first, then the startup dialog and an email prompt, and finally a notification permission
 * request. A purchase or restore turns ads off, recomputes banner visibility and tells the current
 * Home or Settings fragment to refresh. The billing listener is kept in a field so onDestroy can
 * remove that same instance. Ad listening is tied to onStart and onStop.
 */
package net.syvovel.relaxsounds.v2

import ads.AdsManager
import app.trumpet.Ads
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import billing.BillingManager
import com.android.billingclient.api.ProductDetails
import app.sounds.AppEdition
import app.sounds.BaseActivity
import app.binding.ActivityMainBinding
import notifications.DeepLinks
import dialogs.DialogFactory
import emailprompt.EmailCollectionHelper
import intents.IntentHandler
import io.torverel.marketing.promo.MM_MarketingPromo
import net.syvovel.relaxsounds.v2.home.HomeFragment
import net.syvovel.relaxsounds.v2.settings.SettingsFragment
import net.syvovel.relaxsounds.v2.sound.SoundFragment
import permissions.NotificationPermissions
import subscription.SubscriptionChecker
import app.promo.TrumpetHelper
import app.support.AppRater
import app.support.findPrimaryNavChildFragment
import app.support.IvoryBootstrap
import app.support.Preferences
import net.syvovel.relaxsounds.whatsnew.WhatsNewPopup

/**
 * Main activity; shows the upgrade banner and handles the launch actions.
 */
class MainActivity : BaseActivity(), Ads.AdsListener, MM_MarketingPromo.EventsListener {

    private fun initPurchases() {
        // The bootstrap callback can arrive after the activity is finishing or destroyed; billing
        // is then not started at all.
        if (isDestroyed || isFinishing) return

        val listener = object : BillingManager.BillingListener {
            override fun onCompleted() {
                // Short-circuit order matters: subscribed users get no dialog. For others,
                // AppRater is tried first, and the startup dialog appears only when
                // showRatingIfNeeded returns false.
                if (!SubscriptionChecker.isSubscribed(this@MainActivity) && !AppRater.showRatingIfNeeded(this@MainActivity)) {
                    DialogFactory.showStartupDialog(this@MainActivity) { closedBeforeEmail ->
                        if (!isDestroyed && !isFinishing && !closedBeforeEmail) {
                            EmailCollectionHelper.showEmailPrompt(this@MainActivity)
                        }
                    }
                }
                // Runs on every billing completion, whatever the subscription state or whichever
                // dialog appeared.
                NotificationPermissions.requestIfNeeded(this@MainActivity)
            }
        }
        // Stored so onDestroy removes exactly this listener instance from BillingManager.
        purchaseListener = listener

        BillingManager.addListener(listener)
        BillingManager.attachActivity(this@MainActivity)
        BillingManager.start(AdsManager.isAdsDisabled())
    }

    private lateinit var binding: ActivityMainBinding
    /**
     * Null until initPurchases runs; if the activity is destroyed before then, onDestroy passes
     * null to removeListener.
     */
    private var purchaseListener: BillingManager.BillingListener? = null

    private fun hideActionBar() {
        supportActionBar?.hide()
    }

    /**
     * Tapping the banner opens the subscription screen. This runs from onCreate and again from
     * onFinishedLoading, so setup can happen more than once per activity.
     */
    private fun setupViews() {
        binding.bannerAdView.setup {
            SubscriptionActivity.start(this@MainActivity)
        }

        updateBannerVisibility()
        AdsManager.initAds()
    }

    private fun updateBannerVisibility() {
        // GONE rather than INVISIBLE, so the banner frees its layout space whenever ads cannot be
        // shown.
        binding.bannerAdView.visibility = if (AdsManager.canShowAds()) View.VISIBLE else View.GONE
    }

    override fun isBannerEnabled(): Boolean {
        return true
    }

    override fun getRequiredPlan(): AppEdition {
        return AppEdition.AD_FREE
    }

    override fun getAdFreeFlag(): Preferences.PreferenceKey<Boolean> {
        return Preferences.IS_AD_FREE_VERSION_PURCHASED // reference to ad-free preference
    }

    override fun onFinishedLoading() {
        setupViews()
    }

    override fun onPremiumPurchased() {
        // Ads are disabled first, so the visibility check right after reads the updated AdsManager
        // state.
        AdsManager.disableAds()
        updateBannerVisibility()
        // Update HomeFragment UI if present
        val fragment = supportFragmentManager.findPrimaryNavChildFragment()
        if (fragment is HomeFragment) {
            fragment.onDataChanged()
        }
        // Looks up the current primary navigation child a second time, so a Settings screen can
        // also react to the premium change.
        val settingsFragment = supportFragmentManager.findPrimaryNavChildFragment()
        if (settingsFragment is SettingsFragment) {
            settingsFragment.onConsentChanged()
        }
    }

    /**
     * Repeats the steps of onPremiumPurchased for a restored purchase.
     */
    override fun onPremiumRestored() {
        AdsManager.disableAds()
        updateBannerVisibility()
        // Update HomeFragment UI if present
        val fragment = supportFragmentManager.findPrimaryNavChildFragment()
        if (fragment is HomeFragment) {
            fragment.onDataChanged()
        }
        val settingsFragment = supportFragmentManager.findPrimaryNavChildFragment()
        if (settingsFragment is SettingsFragment) {
            settingsFragment.onConsentChanged()
        }
    }

    override fun emitIvoryEvent(event: String) {
        IvoryBootstrap.emitEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        hideActionBar()
        // This must follow the inflate above, because setupViews reads the lateinit binding and
        // would throw if it were not yet set.
        setupViews()

        // Only the launching intent is handled here; intents sent to a running instance arrive
        // through onNewIntent.
        handleIntent(intent)

        // The first start after an update shows what's new, once.
        if (Preferences.isAppUpdated()) {
            // The flag is cleared before the popup is shown, so a later onCreate, such as after
            // rotation, does not show it again.
            Preferences.setAppUpdated(false)
            WhatsNewPopup().show(this)
        }

        IvoryBootstrap.whenInitialized { initPurchases() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the attachment and listener registration made in initPurchases.
        BillingManager.detachActivity(this)
        BillingManager.removeListener(purchaseListener)
    }

    override fun onResume() {
        super.onResume()
        // The banner is refreshed on resume only while TrumpetHelper reports that no banner has
        // been shown yet.
        if (!TrumpetHelper.hasShownBanner()) {
            binding.bannerAdView.refresh()
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the removal in onStop, so ad callbacks reach this activity only while it is
        // started.
        Ads.getInstance().addListener(this)
    }

    override fun onStop() {
        super.onStop()
        Ads.getInstance().removeListener(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null) return

        // IntentHandler and deep links first
        if (IntentHandler.handle(this, intent) || DeepLinks.handle(this, intent)) {
            return
        }

        val action = intent.action ?: return
        when (action) {
            "ACTION_OPEN_TIMER" -> {
                // Clearing the action means this intent object cannot trigger the same flow again
                // if it is handled a second time.
                intent.action = null
                val fragment = supportFragmentManager.findPrimaryNavChildFragment()
                // The picker opens only if the current navigation child is an attached
                // SoundFragment; otherwise the action is dropped without notice.
                if (fragment is SoundFragment && fragment.isAdded) {
                    fragment.showTimerPicker()
                }
            }
            "ACTION_OPEN_UPGRADE_SCREEN" -> {
                intent.action = null
                SubscriptionActivity.start(this)
            }
            "ACTION_RUN_POST_FTU_OFFER_FLOW" -> {
                // Show subscription prompt
                intent.action = null
                EmailCollectionHelper.showSubscriptionPrompt(this)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes results on so NotificationPermissions can react to the request made after billing
        // completes.
        NotificationPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onPurchase(productId: String) {
        // Passes the product id straight to the purchase method inherited from BaseActivity.
        purchase(productId)
    }

    override fun onProductDetails(details: ProductDetails?) {
        // Empty
    }

    override fun onPurchasePending() {
        // Empty
    }

    override fun onPurchaseRestored() {
        // Empty
    }

    override fun onPurchaseCanceled() {
        // Empty
    }

    override fun onPurchaseFailed() {
        // Empty
    }

    override fun onErrorDuringPurchase(errorCode: Int) {
        // Empty
    }

    override fun onNetworkErrorDuringPurchase() {
        // Empty
    }

    override fun onPreparePurchase(productId: String) {
        // Empty
    }

    override fun onRestorePurchase() {
        // Empty
    }

    override fun onPromoShown() {
        // Empty
    }

    override fun onPromoDismissed() {
        // Empty
    }

    override fun onPromoClicked() {
        // Empty
    }

    override fun onSoundsRefreshed() {
        // Both sound events refresh the banner, whatever TrumpetHelper reports.
        binding.bannerAdView.refresh()
    }

    override fun onSoundsUpdated() {
        binding.bannerAdView.refresh()
    }

    override fun onBillingReady() {
        // Empty
    }

    override fun onBillingClosed() {
        // Empty
    }

    /**
     * The action strings below must match the branches in handleIntent exactly, or the intents are
     * silently ignored.
     */
    companion object {
        fun createOpenTimerIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java).setAction("ACTION_OPEN_TIMER")
        }

        fun createUpgradeIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java).setAction("ACTION_OPEN_UPGRADE_SCREEN")
        }

        fun createPostFtuOfferIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java).setAction("ACTION_RUN_POST_FTU_OFFER_FLOW")
        }
    }
}
