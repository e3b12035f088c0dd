package app.messages

import config.RefreshConfig
import java.util.concurrent.TimeUnit

/**
 * Decides whether stored content is old enough to be refreshed,
 * using the configured refresh interval in hours.
 */
object RefreshPolicy {

    fun isRefreshDue(lastRefreshTime: Long): Boolean {
        val refreshMillis = TimeUnit.HOURS.toMillis(RefreshConfig.refreshIntervalHours().toLong())
        // With a 6-hour interval, refresh is due once 21,600,000 ms have passed. A lastRefreshTime
        // of 0 is always due.
        return (System.currentTimeMillis() - lastRefreshTime) >= refreshMillis
    }

}
