// PROVISIONAL (owner: sdk)
package notifications

import android.app.Activity
import android.content.Intent

object DeepLinks {
    fun handle(activity: Activity, intent: Intent): Boolean = false
}
