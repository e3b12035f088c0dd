/*
 * Wraps the Ivory ad SDK in one app-wide object that shows ads only when the user is not ad-free
 * and, for the prestitial, only when the feature flags allow it. initAds registers one-time
 * listeners for SDK initialization and interstitial loading, and the interstitial-loaded event
 * leads straight into showInterstitial. Each notify method and the prestitial path call AdsTracker
 * start before emitting an SDK event and call finish in that event's callback. Most SDK callbacks
 * are posted to the main looper before they run caller code.
 */
package ads

import android.os.Handler
import android.os.Looper
import android.view.View
import com.torverel.ivorysdk.core.Ivory_Java
import flags.FeatureFlags
import net.syvovel.relaxsounds.MyApplication
import app.support.Preferences

object AdsManager {

    /**
     * True from the moment initAds registers its listeners until ADS_Initialized is handled, so a
     * second initAds call in that window does not register duplicate listeners.
     */
    private var initRequested = false

    /**
     * Never reset once set, so every later initAds call returns early.
     */
    private var initDone = false

    /**
     * Set before the event is emitted, so a repeated loaded event or a tryShowInterstitial call
     * cannot show a second prestitial while this object lives.
     */
    private var interstitialShown = false

    /**
     * Bound to the main looper whatever thread first uses it.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private fun postToMain(runnable:Runnable) {

        mainHandler.post(runnable)
    }

    fun canShowAds():Boolean {

        if (isAdsDisabled()) {

            return false
        }

        return true
    }

    private fun getBannerView():View? {

        return Ivory_Java.Instance.Ads.GetBannerView("banner")
    }

    fun showBanner() {

        Ivory_Java.Instance.Ads.ShowBanner("banner")
    }

    /**
     * When the banner already exists, block runs at once on the caller's thread. Otherwise it runs
     * later on the main thread, and only if the view is non-null after the load event. A null
     * block is accepted and nothing is invoked.
     */
    fun whenBannerReady(block:((View) -> Unit)?) {

        val banner = getBannerView()

        if (banner != null) {

            block?.invoke(banner)

            return
        }

        // The banner is not there yet: wait for it to load, then hand it over on the main thread
        Ivory_Java.Instance.Events.AddOneTimeListener(Ivory_Java.SystemEvents.ADS_BANNER_Loaded) { _, _ ->

            val bannerView = getBannerView()

            if (bannerView != null) {
                postToMain {

                    block?.invoke(bannerView)
                }
            }
        }
    }

    /**
     * Checks run in this order: ad-free, init in progress, init done. Only a call that passes all
     * three registers the listeners.
     */
    fun initAds() {

        if (!canShowAds()) {

            return
        }

        if (initRequested) {

            return
        }

        if (initDone) {

            return
        }

        initRequested = true

        Ivory_Java.Instance.Events.AddOneTimeListener(Ivory_Java.SystemEvents.ADS_Initialized) { _, _ ->
            postToMain {

                onAdsInitialized()
            }
        }

        Ivory_Java.Instance.Events.AddOneTimeListener(Ivory_Java.SystemEvents.ADS_INTERSTITIAL_Loaded) { _, _ ->

            showInterstitial()
        }
    }

    private fun onAdsInitialized() {

        initDone = true
        // The flag is cleared only after initDone is set, so initAds keeps returning early.
        initRequested = false
    }

    fun tryShowInterstitial() {

        showInterstitial()
    }

    // Shows the prestitial at most once
    private fun showInterstitial() {

        if (!canShowAds()) {

            return
        }

        if (interstitialShown) {

            return
        }

        if (!FeatureFlags.isPrestitialEnabled()) {

            return
        }

        if (!FeatureFlags.isPrestitialAllowed()) {

            return
        }

        // If nothing is loaded, no state changes, so a later call can try again.
        if (Ivory_Java.Instance.Ads.IsInterstitialLoaded("interstitial")) {

            interstitialShown = true

            AdsTracker.get(MyApplication.appContext).start()

            Ivory_Java.Instance.Events.Emit("show_prestitial") { _, _ ->

                onPrestitialShown()
            }
        }
    }

    private fun onPrestitialShown() {

        AdsTracker.get(MyApplication.appContext).finish()
    }

    fun isAdsDisabled():Boolean {

        // canShowAds returns the negation of this value.
        return Preferences.isAdFree()
    }

    fun disableAds() {

        // This changes only the SDK and not the stored preference, so canShowAds still returns
        // true.
        Ivory_Java.Instance.Ads.Disable()
    }

    /**
     * block runs only when the SDK invokes the emit callback, and it runs on the main thread after
     * the tracker is finished. The other notify methods follow the same pattern.
     */
    fun notifySoundClicked(block:() -> Unit) {

        AdsTracker.get(MyApplication.appContext).start()

        Ivory_Java.Instance.Events.Emit("on_sound_clicked") { _, _ ->

            postToMain {

                AdsTracker.get(MyApplication.appContext).finish()

                block()
            }
        }
    }

    fun notifyTimerSet(block:() -> Unit) {

        AdsTracker.get(MyApplication.appContext).start()

        Ivory_Java.Instance.Events.Emit("on_timer_set") { _, _ ->

            postToMain {

                AdsTracker.get(MyApplication.appContext).finish()

                block()
            }
        }

    }

    /**
     * There is no caller block here; the callback only closes the tracker.
     */
    fun notifyTimerFinished() {

        AdsTracker.get(MyApplication.appContext).start()

        Ivory_Java.Instance.Events.Emit("on_timer_finished") { _, _ ->

            postToMain {

                AdsTracker.get(MyApplication.appContext).finish()
            }
        }
    }

    fun notifyPlayClicked(block:() -> Unit) {

        AdsTracker.get(MyApplication.appContext).start()

        Ivory_Java.Instance.Events.Emit("on_play_clicked") { _, _ ->

            postToMain {

                AdsTracker.get(MyApplication.appContext).finish()

                block()
            }
        }

    }

    fun notifyPauseClicked(block:() -> Unit) {

        AdsTracker.get(MyApplication.appContext).start()

        Ivory_Java.Instance.Events.Emit("on_pause_clicked") { _, _ ->

            postToMain {

                AdsTracker.get(MyApplication.appContext).finish()

                block()
            }
        }
    }

    fun notifyVolumeDialogSoundClicked(block:() -> Unit) {

        AdsTracker.get(MyApplication.appContext).start()

        Ivory_Java.Instance.Events.Emit("on_volume_dialog_sound_clicked") { _, _ ->

            postToMain {

                AdsTracker.get(MyApplication.appContext).finish()

                block()
            }
        }
    }
}
