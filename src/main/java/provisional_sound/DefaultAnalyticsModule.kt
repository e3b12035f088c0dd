// PROVISIONAL (owner: lead)
package net.syvovel.relaxsounds.modules

import analytics.EventDimension
import android.os.Bundle
import controllers.AnalyticsModule

class DefaultAnalyticsModule : AnalyticsModule {
    override fun logEvent(event: String?, params: Bundle?) {}
    override fun logCrashMessage(message: String?) {}
    override fun logException(tr: Throwable?) {}
    override fun setScreenName(screenName: String?) {}
    override fun trackEventFull(category: String?, action: String?, label: String?, value: Long?, vararg dimensions: EventDimension?) {}
    override fun trackEvent(eventCategory: String?, eventAction: String?, vararg dimensions: EventDimension?) {}
    override fun trackEventWithLabel(eventCategory: String?, eventAction: String?, title: String?, vararg dimensions: EventDimension?) {}
    override fun clearUser() {}
}
