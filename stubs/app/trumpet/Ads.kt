// Stand-in for the maker's Trumpet cross-promo SDK controller (imported before as app.trumpet., trumpet.,
// adsdk., advertising., monetization. and sdk.Ads): it has no promos to show, so it opens nothing and
// calls no listener; its debug menu is the app's own app.messages.DebugMenu.
package app.trumpet

import android.app.Activity
import android.app.Application
import android.content.Context
import app.analytics2.AnalyticsProvider
import app.banner.AdBannerController
import app.messages.DebugMenu
import com.torverel.trumpet.model.App

class Ads private constructor() {

    interface AdsListener {
        fun onAdsInitialized() {}
        fun onAdsConfigUpdated() {}
        fun onPromoLoaded() {}
        fun onPromoFailed() {}
        fun onPromoOpened() {}
        fun onPromoClosed() {}
        fun onPromoShown() {}
        fun onPromoDismissed() {}
        fun onPromoClicked() {}
        fun onBadgeUpdated() {}
        fun onContentUpdated() {}
        fun onFeedOpened() {}
        fun onFeedClosed() {}
        fun onSoundsRefreshed() {}
        fun onSoundsUpdated() {}
    }

    fun setup(application: Application, app: App, analytics: AnalyticsProvider, banner: AdBannerController) {}

    fun setTitle(title: String) {}

    fun setSubtitle(subtitle: String) {}

    fun start() {}

    fun setConsent(consent: Boolean) {}

    fun addListener(listener: AdsListener) {}

    fun removeListener(listener: AdsListener) {}

    // markAsSeen/open and prepare/openPaywall: the same calls under the names their callers use.
    fun markAsSeen() {}

    fun prepare() {}

    fun open(activity: Activity, placement: String) {}

    fun openPaywall(activity: Activity, placement: String) {}

    fun showDebugMenu(activity: Activity) {
        DebugMenu.show(activity)
    }

    companion object {
        @JvmStatic
        val controller = Ads()

        @JvmStatic
        fun init(application: Application) {}

        @JvmStatic
        fun getInstance(): Ads = controller

        @JvmStatic
        fun getInstance(context: Context): Ads = controller
    }
}
