// PROVISIONAL (owner: sdk)
package app.promo

import android.os.Bundle
import app.analytics2.AnalyticsProvider

object AnalyticsForwarder : AnalyticsProvider {
    override fun logEvent(event: String, params: Bundle) {}
    override fun logError(errorMessage: String) {}
}
