// Stand-in for the maker's email-collection SDK (dialog settings); see emaildialog.EmailDialogManager.
package emailconfig

class CollectionConfig(val dialogStyle: DialogStyle, val dialogContent: DialogContent) {

    class DialogStyle(
        val backgroundColor: Int,
        val titleColor: Int,
        val messageColor: Int,
        val arcImageId: Int,
        val checkboxTintColor: Int,
        val ctaTextActiveColor: Int,
        val ctaTextInactiveColor: Int,
        val ctaButtonBackgroundId: Int,
        val emailTextColor: Int,
        val landscapeImageId: Int,
        val showEmailInCTA: Boolean,
    )

    class DialogContent(
        val termsOfServiceUrl: String,
        val privacyPolicyUrl: String,
        val consentRequired: Boolean,
    )
}
