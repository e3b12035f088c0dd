// PROVISIONAL (owner: sdk)
package ads

import app.support.Preferences

object AdsManager {
    fun canShowAds(): Boolean = !Preferences.isAdFree()
    fun isAdsDisabled(): Boolean = Preferences.isAdFree()
    fun disableAds() {}
    fun initAds() {}
    fun notifySoundClicked(block: () -> Unit) = block()
}
