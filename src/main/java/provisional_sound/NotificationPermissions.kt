// PROVISIONAL (owner: screens)
package permissions

import android.content.Context
import androidx.core.app.NotificationManagerCompat

object NotificationPermissions {
    @JvmStatic fun areEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
}
