/*
 * Coordinates startup of the Ivory SDK. loadConfig reads a bundled JSON config and registers a
 * debug-menu renderer. whenInitialized queues callbacks and starts the consent process on its
 * first call; once consent completes, it initializes ads, analytics and notifications on the main
 * thread, then drains the queue. The initialized and initializing flags, together with
 * pendingCallbacks, are shared state that keeps the consent process from starting twice. Received
 * notification messages become system notifications whose tap intent comes from the message's deep
 * link, or else from a start screen.
 */
package app.support

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.torverel.ivorysdk.core.Ivory_Java
import com.torverel.ivorysdk.core.PlatformHelper
import intents.IntentHandler
import net.syvovel.relaxsounds.HomeActivity
import net.syvovel.relaxsounds.v2.MainActivity
import net.syvovel.watersounds.R
import notifications.DeepLinks
import app.analytics.SubscriptionsEngine
import app.trumpet.Ads

/**
 * Loads the Ivory config and initializes the Ivory services once the consent process is done.
 */
object IvoryBootstrap {

    /**
     * Set only in initializeServices; once true, whenInitialized runs callbacks immediately
     * instead of queueing them.
     */
    private var initialized = false
    /**
     * Mirror of the persisted Force Play Pass preference, compared with the checkbox value on each
     * debug frame to detect a toggle.
     */
    private var forcePlayPass = false
    /**
     * Set when the checkbox is toggled and reset only when setupDebugMenu runs again, so the
     * restart hint stays visible after the toggle.
     */
    private var restartRequired = false
    /**
     * True from the first whenInitialized call until initializeServices; calls made in that window
     * only queue their callback.
     */
    private var initializing = false

    /**
     * Callbacks waiting for initialization, run in insertion order and then cleared by
     * initializeServices.
     */
    private val pendingCallbacks = ArrayList<() -> Unit>()

    /**
     * Runs [onCompletion] once Ivory is initialized; the first call starts the consent process.
     */
    @JvmStatic
    fun whenInitialized(onCompletion: () -> Unit) {
        if (isInitialized()) {
            onCompletion()
        } else {
            pendingCallbacks.add(onCompletion)

            if (initializing) {
                return
            }

            initializing = true
            PlatformHelper.Instance.apply {
                // The application context is captured before consent starts; if no activity is
                // available it is null, and onNotificationMessage then drops every message.
                val safeContext = GetActivity()?.applicationContext
                StartConsentProcess { _ ->
                    Handler(Looper.getMainLooper()).post {
                        // Posting to the main looper makes service initialization and the queued
                        // callbacks run on the main thread, whatever thread the consent callback
                        // arrives on.
                        initializeServices(safeContext)
                    }
                }
            }
        }
    }

    private fun initializeServices(context: Context?) {
        // The flags flip before the callbacks run, so a callback that calls whenInitialized again
        // runs its argument at once instead of queueing it.
        initializing = false
        initialized = true
        Ivory_Java.Instance.Ads.Initialize()
        Ivory_Java.Instance.Analytics.Initialize()

        initNotifications(context)

        pendingCallbacks.forEach { it() }
        pendingCallbacks.clear()
    }

    @JvmStatic
    fun loadConfig(context: Context) {
        try {
            // Any failure reading or loading the config is swallowed, and the debug menu is then
            // not registered either, because setupDebugMenu comes after LoadConfig.
            context.resources.openRawResource(R.raw.ivory_config).let {
                val json = String(it.readBytes())
                it.close()
                Ivory_Java.Instance.LoadConfig(json)
                setupDebugMenu()
            }
        } catch (e: Throwable) {
            /* ignore */
        }

    }

    private fun setupDebugMenu() {
        forcePlayPass = Preferences.getForcePlayPass()
        restartRequired = false
        Ivory_Java.Instance.Events.SystemAddRemovableListener(Ivory_Java.SystemEvents.DEBUG_RenderDebug) { e, p ->
            drawDebugMenu(e, p)
        }
    }

    /**
     * Called on each debug render event; as used here, a button returns true when clicked and the
     * checkbox returns its current value.
     */
    private fun drawDebugMenu(event: String, payload: String): Boolean {
        if (Ivory_Java.Instance.Debug.ImGuiButton("Show Subs Engine product picker")) {
            val activity = PlatformHelper.Instance.GetActivity()
            activity?.runOnUiThread {
                openSubsProductPicker(activity)
            }
        }

        if (Ivory_Java.Instance.Debug.ImGuiButton("Show Trumpet Debug Menu")) {
            val activity = PlatformHelper.Instance.GetActivity()
            activity?.runOnUiThread {
                openTrumpetDebugMenu(activity)
            }
        }


        val forcePlayPassNew = Ivory_Java.Instance.Debug.ImGuiCheckbox("Force Play Pass", forcePlayPass)

        // Example: the stored value is false and the box is ticked, so the preference is saved as
        // true, the mirror is updated and the restart hint appears from then on.
        if (forcePlayPassNew != forcePlayPass) {
            Preferences.setForcePlayPass(forcePlayPassNew)
            forcePlayPass = forcePlayPassNew
            restartRequired = true
        }

        if (restartRequired) {
            Ivory_Java.Instance.Debug.ImGuiText("Restart app to apply changes")
        }

        return false
    }


    private fun openSubsProductPicker(activity: Activity) {
        SubscriptionsEngine.getInstance().showProductPicker(activity)
    }

    private fun openTrumpetDebugMenu(activity: Activity) {
        Ads.getInstance(activity).showDebugMenu(activity)
    }

    private fun initNotifications(context: Context?) {
        Ivory_Java.Instance.Notifications.Initialize()
        Ivory_Java.Instance.Events.AddSystemEventListener(Ivory_Java.SystemEvents.NOTIFICATIONS_MESSAGE_Received) { type, payload ->
            onNotificationMessage(context, type, payload)
        }
    }

    /**
     * Shows a received message as a notification that opens its deep link, or the start screen.
     */
    private fun onNotificationMessage(context: Context?, type: String, payload: String) {
        // Without the application context captured at initialization, the message is ignored.
        if (context == null) return
        val data = DeepLinks.parse(payload) ?: return
        var intent: Intent? = null
        val deepLink = data.deepLink
        // Intent precedence: IntentHandler's mapping of the deep link first, then
        // DeepLinks.buildIntent, then a start screen chosen by the legacy UI preference.
        if (!deepLink.isNullOrBlank()) {
            intent = IntentHandler.handle(context, deepLink)
            if (intent == null) intent = DeepLinks.buildIntent(context, deepLink)
        }
        if (intent == null) {
            val useHome = Preferences.readValue(Preferences.USE_LEGACY_UI)
            intent = if (useHome) Intent(context, HomeActivity::class.java) else Intent(context, MainActivity::class.java)
        }
        DeepLinks.showNotification(context, data, R.drawable.ic_notif_playing, context.resources.getColor(R.color.colorAccent), intent)
    }

    @JvmStatic
    fun hasPerformanceConsent(): Boolean {
        val status: Ivory_Java.ConsentStatus =
            Ivory_Java.Instance.Consents.GetUserConsentStatus(Ivory_Java.ConsentCategory.Performance)
        // Any status other than ConsentGiven counts as no consent.
        return status == Ivory_Java.ConsentStatus.ConsentGiven
    }

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    fun emitEvent(event: String) {
        Ivory_Java.Instance.Events.Emit(event)
    }

}
