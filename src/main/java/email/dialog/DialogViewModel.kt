/*
 * Keeps the dialog's UI type and config in a ViewModel so they outlive fragment recreation; update
 * ignores null arguments and keeps earlier values.
 */
package email.dialog

import androidx.lifecycle.ViewModel
import emailconfig.CollectionConfig
import model.UiType

class DialogViewModel : ViewModel() {

  var uiType: UiType? = null
    private set

  var config: CollectionConfig? = null
    private set

  fun update(uiType: UiType?, config: CollectionConfig?) {
    if (uiType != null) {
      this.uiType = uiType
    }
    if (config != null) {
      this.config = config
    }
  }

}
