// PROVISIONAL (owner: billing)
package net.syvovel.relaxsounds.v2

import android.content.Context

class SubscriptionActivity : android.app.Activity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {}
    }
}
