/*
 * Marks the app as updated when the system reports that this package was replaced, so the next
 * MainActivity launch shows what's new once.
 */
package net.syvovel.relaxsounds.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.support.Preferences

class UpdateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (Intent.ACTION_MY_PACKAGE_REPLACED == intent?.action) {
            Preferences.setAppUpdated(true)
        }
    }
}
