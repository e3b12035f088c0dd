package periods

import billing.PriceFormats
import com.android.billingclient.api.ProductDetails

enum class BillingPeriod(val days: Double) {
    WEEKLY(7.0),
    MONTHLY(365.0 / 12),
    ANNUAL(365.0),
}

object BillingPeriodResolver {
    /** The period of the product's full price; null for other periods and one-time products. */
    @JvmStatic
    fun resolve(details: ProductDetails): BillingPeriod? = when (PriceFormats.fullPhase(details)?.billingPeriod) {
        "P1W" -> BillingPeriod.WEEKLY
        "P1M" -> BillingPeriod.MONTHLY
        "P1Y" -> BillingPeriod.ANNUAL
        else -> null
    }
}
