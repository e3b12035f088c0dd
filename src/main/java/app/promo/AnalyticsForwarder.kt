/*
 * Adapts the provider interface to the app, passing events straight to Analytics.logEventBundle
 * and recording error messages as exceptions in Crashlytics.
 */
package app.promo

import android.os.Bundle
import app.analytics2.AnalyticsProvider
import app.support.Analytics
import app.support.IvoryBootstrap
import com.google.firebase.crashlytics.FirebaseCrashlytics

object AnalyticsForwarder : AnalyticsProvider {
    override fun logEvent(event: String, params: Bundle) {
        Analytics.logEventBundle(event, params)
    }

    override fun logError(errorMessage: String) {
        // Errors are dropped unless performance consent has been given.
        if (IvoryBootstrap.hasPerformanceConsent()) {
            FirebaseCrashlytics.getInstance().recordException(Exception(errorMessage))
        }
    }
}
