// PROVISIONAL (owner: sdk)
package ads

import app.support.Preferences

object AdsManager {
    fun canShowAds(): Boolean = !Preferences.isAdFree()
    fun isAdsDisabled(): Boolean = Preferences.isAdFree()
    fun notifyPlayClicked(block: () -> Unit) = block()
    fun notifyPauseClicked(block: () -> Unit) = block()
    fun notifyTimerSet(block: () -> Unit) = block()
    fun notifyTimerFinished() {}
    fun notifyVolumeDialogSoundClicked(block: () -> Unit) = block()
}
