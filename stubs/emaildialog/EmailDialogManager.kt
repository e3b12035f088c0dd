// Stand-in for the maker's email-collection SDK (dialog manager), which no registry serves. It
// keeps its listeners, and on the device whether an address was given and which dialogs were
// closed; its checks decide from these and from what callers pass, and its show calls show the
// SDK's dialog (email.dialog.EmailCollectionDialog) on the activity given.
package emaildialog

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import email.dialog.EmailCollectionDialog
import emailconfig.CollectionConfig
import model.UiType
import tracking.TrackingListener

class EmailDialogManager private constructor() {

    interface EmailDialogListener {
        fun onSubmit(email: String, isCommunicationsConsent: Boolean, openSubscription: Boolean)

        fun onClosed()
    }

    private val listeners = ArrayList<EmailDialogListener>()
    private var trackingListener: TrackingListener? = null
    private lateinit var prefs: SharedPreferences

    fun addListener(listener: EmailDialogListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: EmailDialogListener) {
        listeners.remove(listener)
    }

    fun setTrackingListener(listener: TrackingListener) {
        trackingListener = listener
    }

    fun shouldShowEmailDialog(adsDisabled: Boolean): Boolean = canShow(adsDisabled) && !isClosed(UiType.PRE_DISCOUNT)

    /** The prompt waits until the app has been launched more than [delay] times. */
    fun shouldShowEmailPrompt(delay: Long, appStartCount: Long, adsDisabled: Boolean): Boolean =
        canShow(adsDisabled) && !isClosed(UiType.IN_APP) && appStartCount > delay

    /** The reminder follows a prompt that was closed, once. */
    fun shouldShowReminder(adsDisabled: Boolean): Boolean =
        canShow(adsDisabled) && isClosed(UiType.IN_APP) && !isClosed(UiType.ONBOARDING)

    fun showEmailDialog(activity: FragmentActivity, config: CollectionConfig) {
        show(activity, EmailCollectionDialog.newPreDiscount(config))
    }

    /** Mode 1 shows the prompt as a dialog; any other mode fills the screen. */
    fun showEmailPrompt(activity: FragmentActivity, config: CollectionConfig, mode: Int) {
        show(activity, if (mode == 1) EmailCollectionDialog.newInAppDialog(config) else EmailCollectionDialog.newInApp(config))
    }

    fun showReminder(activity: FragmentActivity, config: CollectionConfig) {
        show(activity, EmailCollectionDialog.newOnboarding(config))
    }

    /** The form's submit: the address is kept and handed to each listener. */
    fun submit(uiType: UiType, email: String, consent: Boolean) {
        prefs.edit().putString(EMAIL, email).apply()
        track("email_submitted", uiType)
        listeners.toList().forEach { it.onSubmit(email, consent, uiType == UiType.PRE_DISCOUNT) }
    }

    /** The form's close: this kind of dialog is not shown again. */
    fun close(uiType: UiType) {
        prefs.edit().putBoolean(closedKey(uiType), true).apply()
        track("email_closed", uiType)
        listeners.toList().forEach { it.onClosed() }
    }

    fun track(event: String, uiType: UiType) {
        trackingListener?.trackEvent(event, Bundle().apply { putString("type", uiType.name) })
    }

    private fun show(activity: FragmentActivity, dialog: EmailCollectionDialog) {
        dialog.show(activity.supportFragmentManager, "email_collection")
    }

    private fun canShow(adsDisabled: Boolean) = !adsDisabled && prefs.getString(EMAIL, null) == null

    private fun isClosed(uiType: UiType) = prefs.getBoolean(closedKey(uiType), false)

    // Both prompt kinds count as the prompt.
    private fun closedKey(uiType: UiType) = "closed_" + (if (uiType == UiType.IN_APP_DIALOG) UiType.IN_APP else uiType).name

    companion object {
        private const val EMAIL = "email"
        private val instance = EmailDialogManager()

        fun init(context: Context) {
            instance.prefs = context.getSharedPreferences("email_collection", Context.MODE_PRIVATE)
        }

        fun getInstance(): EmailDialogManager = instance
    }
}
