// PROVISIONAL (owner: billing)
package support

import android.content.Context

object WebLauncher {
    fun openUrl(context: Context, url: String) {}
}
