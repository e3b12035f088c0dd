/*
 * Opens a link through the context's openUrl extension, and does nothing when the context is null.
 */
package support

import android.content.Context
import app.messages.openUrl

object UrlOpener {
    fun openUrl(context: Context?, url: String) {
        context?.openUrl(url)
    }
}
