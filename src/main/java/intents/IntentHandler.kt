package intents

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens links that one of this app's own activities declares; other links are left to the caller.
 */
object IntentHandler {

    /**
     * An intent that opens [link] in this app, or null when no activity of the app takes it.
     */
    @JvmStatic
    fun handle(context: Context, link: String): Intent? {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(context.packageName)
        val component = intent.resolveActivity(context.packageManager) ?: return null
        return intent.setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /**
     * Opens the link that [intent] carries in another activity of this app. Returns true when it
     * did, so the caller skips its own handling.
     */
    @JvmStatic
    fun handle(activity: Activity, intent: Intent?): Boolean {
        val link = intent?.dataString ?: return false
        val target = handle(activity, link) ?: return false
        if (target.component == activity.componentName) return false
        activity.startActivity(target)
        return true
    }
}
