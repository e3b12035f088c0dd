// PROVISIONAL (owner: sdk)
package emailprompt

import android.content.Context
import androidx.fragment.app.FragmentActivity

object EmailCollectionHelper {
    @JvmStatic fun initAnalytics(context: Context) {}
    fun showEmailPrompt(activity: FragmentActivity) {}
    fun showSubscriptionPrompt(activity: FragmentActivity) {}
}
