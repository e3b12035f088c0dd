// Stand-in for the maker's email-collection SDK (dialog settings); see emaildialog.EmailDialogManager.
package emailconfig

class CollectionConfig(val dialogStyle: DialogStyle, val dialogContent: DialogContent) {

    private val settings = Settings()

    fun settings(): Settings = settings

    class DialogStyle(
        val backgroundColor: Int,
        val titleColor: Int,
        val messageColor: Int,
        arcImageId: Int,
        val checkboxTintColor: Int,
        val ctaTextActiveColor: Int,
        val ctaTextInactiveColor: Int,
        val ctaButtonBackgroundId: Int,
        emailTextColor: Int,
        val landscapeImageId: Int,
        showEmailInCTA: Boolean,
    )

    class DialogContent(
        termsOfServiceUrl: String,
        privacyPolicyUrl: String,
        val consentRequired: Boolean,
    )

    /** Whether the dialog still has to set up its window (once per config). */
    class Settings {
        private var windowSetupPending = true

        fun isWindowSetupPending(): Boolean = windowSetupPending

        fun setWindowSetupPending(pending: Boolean) {
            windowSetupPending = pending
        }
    }
}
