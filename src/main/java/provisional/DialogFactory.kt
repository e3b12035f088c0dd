// PROVISIONAL (owner: billing)
package dialogs

import android.app.Activity
import android.app.Application

object DialogFactory {
    @JvmStatic fun init(application: Application) {}
    @JvmStatic fun initAds(application: Application) {}
    @JvmStatic fun onForeground() {}
    @JvmStatic fun onBackground() {}
    fun showStartupDialog(activity: Activity, onClosed: (Boolean) -> Unit) {}
}
