// PROVISIONAL (owner: sdk)
package navigation

import android.content.Context
import android.content.Intent

object IntentHandler {
    fun intentForUrl(context: Context, url: String): Intent? = null
}
