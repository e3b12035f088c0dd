// PROVISIONAL (owner: billing)
package net.syvovel.relaxsounds.v2

import android.content.Context
import android.content.Intent
import app.sounds.BaseActivity

class SubscriptionActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) = startWithFlags(context)

        fun startWithFlags(context: Context, fromOnboarding: Boolean = false, fromSubscriptionsEngine: Boolean = false) {
            context.startActivity(Intent(context, SubscriptionActivity::class.java).putExtra("fromOnboarding", fromOnboarding))
        }
    }
}
