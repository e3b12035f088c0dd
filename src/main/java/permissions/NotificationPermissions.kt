/*
 * requestIfNeeded starts the system prompt, and onRequestPermissionsResult, which the activity
 * forwards, logs the answer; REQUEST_CODE ties the two together. areEnabled checks the app's
 * notification setting and works on every API level.
 */
package permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.support.Analytics

/**
 * Asks for the notification permission (Android 13 and later) and reports the answer.
 */
object NotificationPermissions {
    private const val REQUEST_CODE = 4201

    @JvmStatic
    fun areEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    @JvmStatic
    fun requestIfNeeded(activity: Activity) {
        // Before API 33, notifications need no runtime permission, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) return
        Analytics.logPushPrompt()
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_CODE)
    }

    @JvmStatic
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Ignores results for the activity's other permission requests.
        if (requestCode != REQUEST_CODE) return
        // An empty result, which happens when the request is interrupted, counts as not enabled.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Analytics.logPushAllowed()
        } else {
            Analytics.logPushNotEnabled()
        }
    }
}
