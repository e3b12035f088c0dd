// PROVISIONAL (owner: sound)
package notifications

import android.content.Context

object NotificationChannels {
    @JvmStatic fun create(context: Context, packageName: String) {}
}
