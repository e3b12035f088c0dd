/*
 * Composes a support email through EmailComposer to a fixed recipient. The email carries the app
 * name, the ids and labels from AppInfoProvider, and the Ivory user id.
 */
package app.support

import android.content.Context
import com.torverel.ivorysdk.core.Ivory_Java
import io.torverel.commons.android.EmailComposer
import net.syvovel.watersounds.R
import subscription.AppInfoProvider

object SupportMailer {

    @JvmStatic
    fun sendSupportEmail(context: Context) {
        val appName = context.getString(R.string.app_name)

        val ids = AppInfoProvider.getIds()
        val labels = AppInfoProvider.getLabels()

        val userId = Ivory_Java.Instance.UserProfile.GetUserId()

        EmailComposer.send(
            context,
            "contact@support.example",
            EmailComposer.EmailContent(appName, ids, labels, userId)
        )
    }
}
