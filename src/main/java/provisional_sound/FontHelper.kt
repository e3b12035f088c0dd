// PROVISIONAL (owner: screens)
package app.support

import android.widget.TextView

object FontHelper {
    @JvmStatic fun applyBoldIfEnabled(textView: TextView) {}
}
