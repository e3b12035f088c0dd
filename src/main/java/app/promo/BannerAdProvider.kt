/*
 * Supplies banner ad views to the promo framework as a singleton controller backed by the app's ad
 * manager and consent SDK. createView marks a banner as shown, builds a BannerAdView and starts
 * loading it, and wires its callback to open the subscription screen. reset clears that flag
 * again.
 */
package app.promo

import ads.AdsManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.banner.AdBannerController
import app.support.IvoryBootstrap
import com.torverel.ivorysdk.core.Ivory_Java
import net.syvovel.relaxsounds.ads.BannerAdView
import net.syvovel.relaxsounds.v2.SubscriptionActivity

object BannerAdProvider : AdBannerController {

    /**
     * Set by createView and cleared only by reset, since releaseView leaves it untouched. It
     * therefore means a banner was created since the last reset, not that one is on screen now.
     */
    private var bannerShown: Boolean = false
    val isBannerShown: Boolean get() = bannerShown

    override val isAvailable = true

    override fun canShowAds(): Boolean = AdsManager.canShowAds()

    private fun openSubscription(context: Context, bannerView: View) {
        SubscriptionActivity.start(context)
    }

    override fun requestConsent(onConsentProvided: () -> Unit) {
        IvoryBootstrap.whenInitialized(onConsentProvided)
    }

    override fun createView(context: Context, parent: ViewGroup): View {
        bannerShown = true
        val adView = BannerAdView(context)
        adView.initialize()
        adView.loadAd()
        adView.setup { bannerAdView -> openSubscription(context, bannerAdView) }
        return adView
    }

    override fun releaseView(bannerAd: View) {
        (bannerAd as? BannerAdView)?.destroy()
    }

    override fun getConsentScript(): String {
        return Ivory_Java.Instance.Consents.GetConsentJSForWebView()
    }

    override fun reset() {
        bannerShown = false
    }
}
