// PROVISIONAL (owner: lead)
package app.support

import analytics.AnalyticsEvent
import android.os.Bundle

object Analytics {
    @JvmStatic
    fun logEvent(event: AnalyticsEvent) {}

    @JvmStatic
    fun logEventWithParam(event: AnalyticsEvent, paramValue: String) {}

    @JvmStatic
    fun logEventBundle(eventName: String, bundle: Bundle?) {}
}
