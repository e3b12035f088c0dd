package notifications

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import org.json.JSONException
import org.json.JSONObject
import util.PendingIntentFlags

/**
 * Push messages with an optional deep link: parsing, the notification that shows one, and links
 * opened outside the app.
 */
object DeepLinks {

    class Message(val title: String?, val body: String?, val deepLink: String?)

    /**
     * Reads a JSON payload with the optional fields "title", "body" and "deepLink"; null when the
     * payload is not JSON.
     */
    @JvmStatic
    fun parse(payload: String): Message? {
        return try {
            val json = JSONObject(payload)
            Message(json.optString("title", null), json.optString("body", null), json.optString("deepLink", null))
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * An intent that opens [link] in whatever app takes it, or null when none does.
     */
    @JvmStatic
    fun buildIntent(context: Context, link: String): Intent? {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return if (intent.resolveActivity(context.packageManager) != null) intent else null
    }

    @JvmStatic
    fun showNotification(context: Context, message: Message, @DrawableRes icon: Int, @ColorInt color: Int, intent: Intent) {
        val flags = PendingIntentFlags.adjust(PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(context, NotificationChannels.CHANNEL_SOUNDS)
            .setSmallIcon(icon)
            .setColor(color)
            .setContentTitle(message.title)
            .setContentText(message.body)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, intent, flags))
            .build()
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
    }

    /**
     * Opens the link that [intent] carries outside the app. Returns true when it did, so the caller
     * skips its own handling.
     */
    @JvmStatic
    fun handle(activity: Activity, intent: Intent?): Boolean {
        val link = intent?.dataString ?: return false
        val target = buildIntent(activity, link) ?: return false
        if (target.resolveActivity(activity.packageManager) == activity.componentName) return false
        activity.startActivity(target)
        return true
    }

    private const val NOTIFICATION_ID = 2
}
