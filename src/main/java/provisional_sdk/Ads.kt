// PROVISIONAL (owner: trumpet)
package app.trumpet

import android.app.Activity
import android.content.Context

class Ads {
    fun showDebugMenu(activity: Activity) {}

    companion object {
        @JvmStatic
        fun getInstance(context: Context): Ads = Ads()
    }
}
