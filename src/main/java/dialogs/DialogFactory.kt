package dialogs

import android.app.Activity
import android.app.Application
import app.analytics.EventFactory
import app.analytics.ProductsConfiguration
import app.analytics.SubscriptionsEngine
import app.analytics.UpgradePlan
import app.sounds.AppEdition
import app.support.Analytics
import com.torverel.subscriptionsengine.SubscriptionEngineConfiguration
import net.syvovel.relaxsounds.v2.SubscriptionActivity

/**
 * Front of the subscriptions engine: feeds it the app's sessions, plays and shown plans, and asks
 * it which plan the paywall offers and whether the start-up upgrade prompt is due.
 */
object DialogFactory {

    class Settings {
        /** Email collection always asks for consent. */
        fun isConsentRequired(): Boolean = true
    }

    private lateinit var app: Application
    private val settings = Settings()

    private val engine: SubscriptionsEngine
        get() = SubscriptionsEngine.getOrCreate(app)

    /**
     * Starts the engine at once with its default rules, so that the remote configuration, which
     * ConfigLoader delivers later, replaces them.
     */
    @JvmStatic
    fun init(app: Application) {
        this.app = app
        engine.start(
            SubscriptionEngineConfiguration(),
            ProductsConfiguration(
                AppEdition.SUBSCRIPTION_ANNUAL.id,
                listOf(AppEdition.ANNUAL_DISCOUNT_1.id, AppEdition.ANNUAL_DISCOUNT_2.id, AppEdition.ANNUAL_DISCOUNT_3.id)
            ),
            null
        )
    }

    /** The prompts show no ads of their own. */
    @JvmStatic
    fun initAds(app: Application) {
    }

    @JvmStatic
    fun onForeground() {
        engine.recordEvent(EventFactory.appActive())
    }

    @JvmStatic
    fun onBackground() {
        engine.recordEvent(EventFactory.appInactive())
    }

    @JvmStatic
    fun onPlayStarted() {
        engine.recordEvent(EventFactory.userAction("play_started"))
    }

    @JvmStatic
    fun getUpgradePlan(): UpgradePlan = engine.currentPlan()

    @JvmStatic
    fun onPlanShown(plan: UpgradePlan, fromSubscriptionsEngine: Boolean) {
        engine.recordEvent(EventFactory.sawUpgrade(plan))
        log(SubscriptionsEngine.AnalyticsEvents.displayedEvents(plan, fromSubscriptionsEngine))
    }

    @JvmStatic
    fun onPlanPurchased(plan: UpgradePlan, fromSubscriptionsEngine: Boolean) {
        log(SubscriptionsEngine.AnalyticsEvents.purchasedEvents(plan, fromSubscriptionsEngine))
    }

    /**
     * Opens the paywall as the engine's start-up prompt when it is due; the callback gets true when
     * it opened.
     */
    @JvmStatic
    fun showStartupDialog(activity: Activity, onClosed: (Boolean) -> Unit) {
        engine.whenInitialized(object : SubscriptionsEngine.InitListener {
            override fun onReady(start: Boolean) {
                val show = !activity.isFinishing && !activity.isDestroyed && engine.canDisplayUpgradePrompt()
                if (show) {
                    SubscriptionActivity.startWithFlags(activity, fromSubscriptionsEngine = true)
                }
                onClosed(show)
            }
        })
    }

    @JvmStatic
    fun getSettings(): Settings = settings

    /** A subscription opened from the email prompt moves the engine on to its next plan. */
    @JvmStatic
    fun onOpenSubscription() {
        engine.recordNextPlan()
    }

    private fun log(events: List<SubscriptionsEngine.AnalyticsEvents.AnalyticsEvent>) {
        events.forEach { Analytics.logCustomEvent(it.name, it.params) }
    }
}
