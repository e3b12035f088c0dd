// PROVISIONAL (owner: billing)
package net.syvovel.relaxsounds.v2

import android.app.Activity
import android.content.Context
import android.content.Intent

class SubscriptionActivity : Activity() {
    companion object {
        @JvmStatic fun start(context: Context) = context.startActivity(Intent(context, SubscriptionActivity::class.java))
    }
}
