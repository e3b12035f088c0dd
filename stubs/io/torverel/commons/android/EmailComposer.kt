// Stand-in for the maker's commons library (support email), which no registry serves. It opens
// the user's email app with the message filled in.
package io.torverel.commons.android

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object EmailComposer {

    class EmailContent(val appName: String, val ids: List<String>, val labels: List<String>, val userId: String)

    @JvmStatic
    fun send(context: Context, address: String, content: EmailContent) {
        val body = (content.ids + content.labels + content.userId).joinToString("\n")
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
            .putExtra(Intent.EXTRA_SUBJECT, content.appName)
            .putExtra(Intent.EXTRA_TEXT, body)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No email app: nothing is sent.
        }
    }
}
