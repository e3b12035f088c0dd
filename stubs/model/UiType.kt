// Stand-in for the maker's email-collection SDK (kinds of dialog); see emaildialog.EmailDialogManager.
package model

enum class UiType { IN_APP, IN_APP_DIALOG, ONBOARDING, PRE_DISCOUNT }
