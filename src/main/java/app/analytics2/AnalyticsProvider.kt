/*
 * Sink that receives named events with bundled parameters and plain error messages.
 */
package app.analytics2

import android.os.Bundle

interface AnalyticsProvider {
    fun logEvent(event: String, params: Bundle)
    fun logError(errorMessage: String)
}
