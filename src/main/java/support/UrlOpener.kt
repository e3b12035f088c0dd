package support

import android.content.Context
import android.content.Intent
import android.net.Uri

object UrlOpener {
    @JvmStatic
    fun openUrl(context: Context?, url: String) {
        context ?: return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
