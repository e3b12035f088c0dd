// PROVISIONAL (owner: screens)
package net.syvovel.relaxsounds.v2

import android.app.Activity
import android.content.Context
import android.content.Intent

class MainActivity : Activity() {
    companion object {
        fun createOpenTimerIntent(context: Context): Intent =
            Intent(context, MainActivity::class.java).setAction("ACTION_OPEN_TIMER")
    }
}
