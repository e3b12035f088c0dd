package billing

import com.android.billingclient.api.ProductDetails

object SavingsCalculator {
    /** Percent saved by the introductory price against the full price. */
    @JvmStatic
    fun savePercentage(details: ProductDetails?): Int {
        val intro = PriceFormats.introPhase(details)?.priceAmountMicros ?: return 0
        val full = details?.let { PriceFormats.priceMicros(it) } ?: return 0
        return PriceMath.percentDifference(full.toDouble(), intro.toDouble())
    }
}
