package flags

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
    fun getConfigUrl(): String = "{}"

    /**
     * The paywall offer, as JSON: empty, so the paywall's defaults apply.
     */
    fun getOfferJson(): String = "{}"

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
