package billing

import com.android.billingclient.api.ProductDetails

object ProductDetailsHelper {
    /** Empty when the offer has no paid introductory price. */
    @JvmStatic
    fun introductoryPrice(details: ProductDetails?): String = PriceFormats.introPhase(details)?.formattedPrice ?: ""

    @JvmStatic
    fun formattedPrice(details: ProductDetails?): String = details?.let { PriceFormats.fullPrice(it) } ?: ""
}
