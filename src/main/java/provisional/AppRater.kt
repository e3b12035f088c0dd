// PROVISIONAL (owner: sdk)
package app.support

import androidx.fragment.app.FragmentActivity

object AppRater {
    @JvmStatic fun showRatingIfNeeded(activity: FragmentActivity): Boolean = false
}
