// Stand-in for the maker's email-collection SDK (the dialog's form, its `body`); see
// emaildialog.EmailDialogManager. It shows the title and message, an address field, the consent
// check where consent is required, the call to action, active only for a well-formed address,
// and a close button.
package email.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.Patterns
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import emailconfig.CollectionConfig
import emaildialog.EmailDialogManager
import io.torverel.email.collection.R
import model.UiType

class EmailFormView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private lateinit var uiType: UiType

    fun setup(uiType: UiType, config: CollectionConfig, fitsSystemWindows: Boolean) {
        this.uiType = uiType
        this.fitsSystemWindows = fitsSystemWindows
        val style = config.dialogStyle
        val consentRequired = config.dialogContent.consentRequired
        val field = findViewById<EditText>(R.id.emailField)!!
        val consent = findViewById<CheckBox>(R.id.emailConsent)!!
        val cta = findViewById<Button>(R.id.emailSubmit)!!
        setBackgroundColor(style.backgroundColor)
        findViewById<ImageView>(R.id.emailImage)!!.setImageResource(style.landscapeImageId)
        findViewById<TextView>(R.id.emailTitle)!!.setTextColor(style.titleColor)
        findViewById<TextView>(R.id.emailMessage)!!.setTextColor(style.messageColor)
        consent.visibility = if (consentRequired) VISIBLE else GONE
        consent.buttonTintList = ColorStateList.valueOf(style.checkboxTintColor)
        cta.setBackgroundResource(style.ctaButtonBackgroundId)
        val update = {
            cta.isEnabled = Patterns.EMAIL_ADDRESS.matcher(field.text).matches()
            cta.setTextColor(if (cta.isEnabled) style.ctaTextActiveColor else style.ctaTextInactiveColor)
        }
        update()
        field.doAfterTextChanged { update() }
        // Where consent is not asked for, it is not withheld.
        cta.setOnClickListener {
            if (cta.isEnabled) {
                EmailDialogManager.getInstance().submit(uiType, field.text.toString(), consent.isChecked || !consentRequired)
                EmailDialogManager.getInstance().close(uiType)
            }
        }
        findViewById<Button>(R.id.emailClose)!!.setOnClickListener { EmailDialogManager.getInstance().close(uiType) }
    }

    fun onInitialCreate() {
        EmailDialogManager.getInstance().track("email_shown", uiType)
    }

    /** The keyboard resizes the window, so the field and the call to action stay in view. */
    fun attachWindow(window: Window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
