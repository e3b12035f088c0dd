// PROVISIONAL (owner: sdk)
package ads

object AdsManager {
    fun canShowAds(): Boolean = true
    fun isAdsDisabled(): Boolean = false
    fun disableAds() {}
    fun initAds() {}
    fun notifySoundClicked(block: () -> Unit) = block()
}
