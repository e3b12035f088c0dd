// Stand-in for the maker's Trumpet cross-promo SDK hook through which the app supplies a banner ad
// for the SDK's promo screens (app.promo.BannerAdProvider implements it).
package app.banner

import android.content.Context
import android.view.View
import android.view.ViewGroup

interface AdBannerController {
    val isAvailable: Boolean
    fun canShowAds(): Boolean
    fun requestConsent(onConsentProvided: () -> Unit)
    fun createView(context: Context, parent: ViewGroup): View
    fun releaseView(bannerAd: View)
    fun getConsentScript(): String
    fun reset()
}
