package flags

import net.syvovel.relaxsounds.MyApplication
import net.syvovel.watersounds.R

/**
 * The app's feature flags with their default values. load() makes them ready and runs the
 * callbacks waiting in whenReady.
 */
object FeatureFlags {

    private var ready = false
    private val readyCallbacks = ArrayList<Runnable>()

    fun whenReady(callback: Runnable) {
        if (ready) callback.run() else readyCallbacks.add(callback)
    }

    fun load() {
        ready = true
        readyCallbacks.forEach(Runnable::run)
        readyCallbacks.clear()
    }

    /**
     * The subscriptions engine's configuration, as JSON: empty, so the engine's defaults apply.
     */
    fun getSubscriptionsConfigJson(): String = "{}"

    /**
     * The paywall offer, as JSON: the one shipped with the app.
     */
    fun getOfferJson(): String =
        MyApplication.getAppContext().resources.openRawResource(R.raw.subscription_offer).use { String(it.readBytes()) }

    fun isPrestitialEnabled(): Boolean = false

    fun isPrestitialAllowed(): Boolean = false

    fun promoEnabled(): Boolean = true

    fun newsfeedEnabled(): Boolean = true

    fun deeplinkEnabled(): Boolean = true

    fun isEmailDialogEnabled(): Boolean = true

    fun showEmailInDialogCta(): Boolean = false

    fun isEmailPromptEnabled(): Boolean = true

    fun showEmailInPromptCta(): Boolean = false

    fun getEmailPromptDelay(): Long = 0

    fun getEmailPromptMode(): Int = 0
}
