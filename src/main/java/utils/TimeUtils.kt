package utils

import java.util.concurrent.TimeUnit

object TimeUtils {
    /** Within the last hour, so one sitting keeps the price it was shown. */
    @JvmStatic
    fun isRecent(timeMillis: Long): Boolean =
        System.currentTimeMillis() - timeMillis < TimeUnit.HOURS.toMillis(1)
}
