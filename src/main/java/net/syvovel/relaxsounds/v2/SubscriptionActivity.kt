/*
 * Shows the upgrade screen. It picks a promotion or a regular subscription fragment based on the
 * plan DialogFactory returns, and reports that same plan to DialogFactory when it is shown and
 * when it is bought. Two boolean extras, set by startWithFlags, record whether the launch came
 * from onboarding or the subscriptions engine; they are read from the intent on each access. Any
 * call to finish records the screen as seen. Backing out of an onboarding launch hands control to
 * MainActivity's post-onboarding offer flow.
 */
package net.syvovel.relaxsounds.v2

import analytics.AnalyticsEvent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.android.billingclient.api.ProductDetails
import app.sounds.AppEdition
import app.sounds.BaseActivity
import dialogs.DialogFactory
import net.syvovel.watersounds.R
import app.analytics.UpgradePlan
import app.promotion.PromotionFragment
import subscription.SubscriptionFragment
import app.support.Analytics
import app.support.Preferences

/**
 * Subscription activity
 */
class SubscriptionActivity : BaseActivity() {

    /**
     * Defaults to false when the extra is missing, as it is when the screen is opened through
     * start().
     */
    private val isFromOnboarding: Boolean
        get() = intent.getBooleanExtra("fromOnboarding", false)

    private val isFromSubscriptionsEngine: Boolean
        get() = intent.getBooleanExtra("fromSubscriptionsEngine", false)

    /**
     * Set in onCreate; onPremiumPurchased throws if it runs before then.
     */
    private lateinit var upgradePlan: UpgradePlan

    override fun getRequiredPlan(): AppEdition {
        return AppEdition.AD_FREE
    }

    override fun getAdFreeFlag(): Preferences.PreferenceKey<Boolean> {
        return Preferences.IS_AD_FREE_VERSION_PURCHASED
    }

    override fun finish() {
        Preferences.setSubscriptionScreenSeen(true)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_v2)
        // Lets the window draw beneath the system bars.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        supportActionBar?.hide()

        upgradePlan = DialogFactory.getUpgradePlan()

        // A discount plan gets the promotion fragment and any other plan gets the standard
        // subscription fragment. Both receive the onboarding flag.
        val fragment: Fragment = if (upgradePlan.isDiscount()) {
            PromotionFragment.newInstance(isFromOnboarding)
        } else {
            SubscriptionFragment.newInstance(isFromOnboarding)
        }

        // On recreation the fragment manager restores the earlier fragment, so the one just built
        // is dropped rather than added a second time.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment).commit()
        }

        // This call and the analytics event below run on every onCreate, including recreation.
        DialogFactory.onPlanShown(upgradePlan, isFromSubscriptionsEngine)

        Analytics.logEvent(AnalyticsEvent.SUBSCRIPTION_SCREEN_SHOWN)

        // Only on a fresh start that did not come from onboarding
        if (!isFromOnboarding && savedInstanceState == null) {
            Preferences.markSubscriptionScreenOpened()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Runs after the default back handling. An onboarding launch then opens MainActivity with
        // the post-onboarding offer action, which shows the subscription prompt.
        if (isFromOnboarding) {
            startActivity(MainActivity.createPostFtuOfferIntent(this))
        }
    }

    override fun onProductDetails(details: ProductDetails?) {
        // Empty
    }

    override fun onFinishedLoading() {
        // Empty
    }

    override fun onPremiumPurchased() {
        // Uses the plan chosen in onCreate, so the purchase is credited to the plan that was
        // actually displayed.
        DialogFactory.onPlanPurchased(upgradePlan, isFromSubscriptionsEngine)
    }

    override fun onPremiumRestored() {
        Analytics.logEvent(AnalyticsEvent.IAP_PREMIUM_RESTORED)
    }

    override fun onErrorDuringPurchase(errorCode: Int) {
        // Empty
    }

    override fun onNetworkErrorDuringPurchase() {
        // Empty
    }

    companion object {
        @JvmStatic
        fun start(context: Context) = startWithFlags(context)

        /**
         * With both defaults false, a launch through start() counts as coming from neither
         * onboarding nor the subscriptions engine.
         */
        fun startWithFlags(
            context: Context,
            fromOnboarding: Boolean = false,
            fromSubscriptionsEngine: Boolean = false,
        ) {
            context.startActivity(
                Intent(context, SubscriptionActivity::class.java)
                    .putExtra("fromOnboarding", fromOnboarding)
                    .putExtra("fromSubscriptionsEngine", fromSubscriptionsEngine)
            )
        }
    }
}
