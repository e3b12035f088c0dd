// Stand-in for the maker's email-collection SDK (dialog settings); see emaildialog.EmailDialogManager.
package emailconfig

class CollectionConfig(dialogStyle: DialogStyle, dialogContent: DialogContent) {

    class DialogStyle(
        backgroundColor: Int,
        titleColor: Int,
        messageColor: Int,
        arcImageId: Int,
        checkboxTintColor: Int,
        ctaTextActiveColor: Int,
        ctaTextInactiveColor: Int,
        ctaButtonBackgroundId: Int,
        emailTextColor: Int,
        landscapeImageId: Int,
        showEmailInCTA: Boolean,
    )

    class DialogContent(
        termsOfServiceUrl: String,
        privacyPolicyUrl: String,
        consentRequired: Boolean,
    )
}
