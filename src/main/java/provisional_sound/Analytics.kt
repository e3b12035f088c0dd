// PROVISIONAL (owner: lead)
package app.support

import analytics.AnalyticsEvent
import analytics.EventDimension

object Analytics {
    @JvmStatic fun logEvent(event: AnalyticsEvent) {}
    @JvmStatic fun logEventWithParam(event: AnalyticsEvent, paramValue: String?, vararg dimensions: EventDimension) {}
    @JvmStatic fun logEventWithText(event: AnalyticsEvent, paramName: String?, paramValue: String?, vararg dimensions: EventDimension) {}
    @JvmStatic fun logEventWithParams(event: AnalyticsEvent, paramName: String?, value: Long, vararg dimensions: EventDimension) {}
    @JvmStatic fun logException(throwable: Throwable) {}
}
