// Stand-in for the maker's email-collection SDK (dialog manager), which no registry serves. It has
// no dialog to show: every "should show" check answers false.
package emaildialog

import android.content.Context
import androidx.fragment.app.FragmentActivity
import emailconfig.CollectionConfig
import tracking.TrackingListener

class EmailDialogManager private constructor() {

    interface EmailDialogListener {
        fun onSubmit(email: String, isCommunicationsConsent: Boolean, openSubscription: Boolean)

        fun onClosed()
    }

    // With no dialog shown, listeners are never called and there are no events to track.
    fun addListener(listener: EmailDialogListener) {
    }

    fun removeListener(listener: EmailDialogListener) {
    }

    fun setTrackingListener(listener: TrackingListener) {
    }

    fun shouldShowEmailDialog(adsDisabled: Boolean): Boolean = false

    fun shouldShowEmailPrompt(delay: Long, appStartCount: Long, adsDisabled: Boolean): Boolean = false

    fun shouldShowReminder(adsDisabled: Boolean): Boolean = false

    fun showEmailDialog(activity: FragmentActivity, config: CollectionConfig) {
    }

    fun showEmailPrompt(activity: FragmentActivity, config: CollectionConfig, mode: Int) {
    }

    fun showReminder(activity: FragmentActivity, config: CollectionConfig) {
    }

    companion object {
        private val instance = EmailDialogManager()

        fun init(context: Context) {
        }

        fun getInstance(): EmailDialogManager = instance
    }
}
