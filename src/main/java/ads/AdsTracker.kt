package ads

import android.content.Context

/**
 * Counts the ad flows in progress: each start() is paired with a finish() once the ad SDK has
 * answered.
 */
class AdsTracker private constructor() {

    private var activeCount = 0

    fun start() {
        activeCount++
    }

    fun finish() {
        if (activeCount > 0) activeCount--
    }

    companion object {
        private val tracker = AdsTracker()

        @JvmStatic
        fun get(context: Context): AdsTracker = tracker
    }
}
