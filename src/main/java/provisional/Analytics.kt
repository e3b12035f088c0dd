// PROVISIONAL (owner: lead)
package app.support

import analytics.AnalyticsEvent

object Analytics {
    @JvmStatic fun logEvent(event: AnalyticsEvent) {}
    @JvmStatic fun logEventWithParam(event: AnalyticsEvent, paramValue: String) {}
    @JvmStatic fun logHomeOpened() {}
    @JvmStatic fun logTrumpetIcon() {}
    @JvmStatic fun updatePurchaseStatus() {}
    @JvmStatic fun logPushPrompt() {}
    @JvmStatic fun logPushAllowed() {}
    @JvmStatic fun logPushNotEnabled() {}
}
