/*
 * Shows a non-cancelable email collection dialog whose look depends on a UiType and a
 * CollectionConfig. The factory methods set both on a new instance. onCreate passes them to
 * DialogViewModel, and every later step reads them from there. onViewCreated registers the dialog
 * with EmailDialogManager and sets up the body view, and onDestroyView unregisters it and drops
 * the binding. A close event from the manager dismisses the dialog, while submit events are
 * ignored here.
 */
package email.dialog

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import io.torverel.email.collection.R
import databinding.EmailCollectionBinding
import emailconfig.CollectionConfig
import emaildialog.EmailDialogManager
import emaildialog.EmailDialogManager.EmailDialogListener
import model.UiType
import model.UiType.IN_APP
import model.UiType.IN_APP_DIALOG
import model.UiType.ONBOARDING
import model.UiType.PRE_DISCOUNT

class EmailCollectionDialog : DialogFragment(), EmailDialogListener {

  companion object Factory {

    fun newInApp(config: CollectionConfig) = create(IN_APP, config)

    fun newInAppDialog(config: CollectionConfig) = create(IN_APP_DIALOG, config)

    fun newOnboarding(config: CollectionConfig) = create(ONBOARDING, config)

    fun newPreDiscount(config: CollectionConfig) = create(PRE_DISCOUNT, config)

    /**
     * Values go into plain fields, not an arguments Bundle, so a fragment rebuilt by the system
     * starts with both fields null.
     */
    private fun create(uiType: UiType, config: CollectionConfig): EmailCollectionDialog {
      return EmailCollectionDialog().apply {
        this.uiType = uiType
        this.config = config
      }
    }

  }

  private var binding: EmailCollectionBinding? = null
  /**
   * Throws when read before onCreateView or after onDestroyView, because those are the bounds
   * within which binding is non-null.
   */
  private val requiredBinding: EmailCollectionBinding
    get() = binding!!
  private var uiType: UiType? = null
  private var config: CollectionConfig? = null

  private lateinit var viewModel: DialogViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    isCancelable = false // Don't allow users to dismiss the dialog.

    viewModel = ViewModelProvider(this).get(DialogViewModel::class.java)
    // After recreation both fields are null, and update skips nulls, so the ViewModel keeps the
    // values stored the first time.
    viewModel.update(uiType, config)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)

    val window = dialog.window
    // This must be called before the window gets content, which is why it happens here and not in
    // a later callback.
    window?.requestFeature(Window.FEATURE_NO_TITLE)
    // Only PRE_DISCOUNT keeps the translucent status flag; every other type clears it.
    if (PRE_DISCOUNT != viewModel.uiType) {
      window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }

    return dialog
  }

  override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
  ): View? {
    binding = EmailCollectionBinding.inflate(inflater, container, false)
    return requiredBinding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    EmailDialogManager.getInstance().removeListener(this) // Make sure it's unregistered.
    binding = null
  }

  override fun onStart() {
    super.onStart()
    dialog?.window?.apply {
      // Width always fills the screen. Height wraps content only for IN_APP_DIALOG, so, for
      // example, ONBOARDING fills the whole screen.
      setLayout(MATCH_PARENT, if (IN_APP_DIALOG == viewModel.uiType) WRAP_CONTENT else MATCH_PARENT)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val uiType = viewModel.uiType
    val config = viewModel.config
    // A fresh ViewModel with no values means the fragment was restored without a factory call, so
    // it closes without showing anything.
    if (uiType == null || config == null) {
      return dismissAllowingStateLoss()
    }

    // Registration comes after the null check, so a dialog that dismisses itself never registers.
    EmailDialogManager.getInstance().addListener(this)

    val isApi30OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    // The third argument is true only below API 30.
    requiredBinding.body.setup(uiType, config, isApi30OrLater.not())

    // This runs on first creation only, not when restoring from saved state.
    if (savedInstanceState == null) {
      requiredBinding.body.onInitialCreate()
      // The pending flag is cleared before attachWindow, so later dialogs using the same settings
      // skip the attach. Below API 30 no window is attached here.
      if (isApi30OrLater && config.settings().isWindowSetupPending()) {
        dialog?.window?.also {
          config.settings().setWindowSetupPending(false)
          requiredBinding.body.attachWindow(it)
        }
      }
    }

  }

  /**
   * Allowing state loss lets the close succeed even if the manager calls this after state was
   * saved.
   */
  override fun onClosed() {
    dismissAllowingStateLoss()
  }

  override fun onSubmit(
      email: String, isCommunicationsConsent: Boolean, openSubscription: Boolean) {
    // No-op.
  }

  override fun getTheme(): Int = R.style.EmailCollectionDialogTheme

}
