// PROVISIONAL (owner: sdk)
package ads

object AdsManager {
    fun canShowAds(): Boolean = false
    fun isAdsDisabled(): Boolean = false
    fun notifyPlayClicked(block: () -> Unit) = block()
    fun notifyPauseClicked(block: () -> Unit) = block()
    fun notifyTimerSet(block: () -> Unit) = block()
    fun notifyTimerFinished() {}
    fun notifyVolumeDialogSoundClicked(block: () -> Unit) = block()
}
