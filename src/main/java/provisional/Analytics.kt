// PROVISIONAL (owner: lead)
package app.support

import analytics.AnalyticsEvent
import android.os.Bundle

object Analytics {
    @JvmStatic fun logEvent(event: AnalyticsEvent) {}
    @JvmStatic fun logEventWithParam(event: AnalyticsEvent, paramValue: String) {}
    @JvmStatic fun logHomeOpened() {}
    @JvmStatic fun logTrumpetIcon() {}
    @JvmStatic fun updatePurchaseStatus() {}
    @JvmStatic fun logPushPrompt() {}
    @JvmStatic fun logException(throwable: Throwable) {}
    @JvmStatic fun logPushAllowed() {}
    @JvmStatic fun logPushNotEnabled() {}
    @JvmStatic fun logEventBundle(eventName: String, bundle: Bundle?) {}
    @JvmStatic fun logCustomEvent(eventName: String, parameters: Map<String, String>?) {}
}
