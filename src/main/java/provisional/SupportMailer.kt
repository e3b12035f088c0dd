// PROVISIONAL (owner: sdk)
package app.support

import android.content.Context

object SupportMailer {
    @JvmStatic fun sendSupportEmail(context: Context) {}
}
