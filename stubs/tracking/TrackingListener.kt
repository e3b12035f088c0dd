// Stand-in for the maker's email-collection SDK (analytics hook); see emaildialog.EmailDialogManager.
package tracking

import android.os.Bundle

interface TrackingListener {
    fun trackEvent(event: String, params: Bundle?)
}
