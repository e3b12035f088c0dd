// PROVISIONAL (owner: sdk)
package ads

import app.support.Preferences

object AdsManager {
    fun canShowAds(): Boolean = !Preferences.isAdFree()
}
