package billing

import com.android.billingclient.api.ProductDetails
import kotlin.math.roundToInt

object PriceMath {
    /** Micros to currency units. */
    @JvmStatic
    fun normalize(micros: Long): Double = micros / 1_000_000.0

    /** How much cheaper the second price is than the first, in percent. */
    @JvmStatic
    fun percentDifference(price: Double, otherPrice: Double): Int =
        if (price <= 0) 0 else ((price - otherPrice) / price * 100).roundToInt()

    /** Days of the introductory price, all its billing cycles together. */
    @JvmStatic
    fun introOfferDuration(details: ProductDetails): Int =
        PriceFormats.introPhase(details)?.let { days(it.billingPeriod) * it.billingCycleCount } ?: 0

    /** Days of an ISO 8601 period such as P3D, P1W, P1M or P1Y. */
    @JvmStatic
    fun days(isoPeriod: String): Int {
        val match = Regex("P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?").matchEntire(isoPeriod) ?: return 0
        val (years, months, weeks, days) = match.destructured
        return (years.toIntOrNull() ?: 0) * 365 + (months.toIntOrNull() ?: 0) * 30 +
            (weeks.toIntOrNull() ?: 0) * 7 + (days.toIntOrNull() ?: 0)
    }
}
