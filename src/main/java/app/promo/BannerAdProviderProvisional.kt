// PROVISIONAL (owner: sdk)
package app.promo

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.banner.AdBannerController

object BannerAdProvider : AdBannerController {
    val isBannerShown: Boolean get() = false
    override val isAvailable = true
    override fun canShowAds(): Boolean = false
    override fun requestConsent(onConsentProvided: () -> Unit) {}
    override fun createView(context: Context, parent: ViewGroup): View = View(context)
    override fun releaseView(bannerAd: View) {}
    override fun getConsentScript(): String = ""
    override fun reset() {}
}
