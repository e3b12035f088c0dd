// PROVISIONAL (owner: billing)
package support

import android.content.Context

object UrlOpener {
    fun openUrl(context: Context, url: String) {}
}
