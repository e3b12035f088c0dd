// PROVISIONAL (owner: sdk)
package intents

import android.app.Activity
import android.content.Intent

object IntentHandler {
    fun handle(activity: Activity, intent: Intent): Boolean = false
}
