// PROVISIONAL (owner: trumpet)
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
