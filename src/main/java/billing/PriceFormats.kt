/*
 * Reads prices from the first subscription offer of a product and turns them into display strings
 * or per-period amounts, falling back to the one-time offer for the full price and currency, and
 * to USD when neither has a currency. The per-period strings format priceForPeriod with the
 * product's currency in the default locale.
 */
package billing

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.PricingPhase
import com.android.billingclient.api.ProductDetails.RecurrenceMode
import periods.BillingPeriod
import periods.BillingPeriodResolver
import java.text.NumberFormat
import java.util.Currency

/**
 * Prices of a product's first offer, the one a purchase buys: a free trial phase, a paid
 * introductory phase and the full recurring price.
 */
object PriceFormats {

    private fun phases(details: ProductDetails?): List<PricingPhase> =
        details?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList.orEmpty()

    /**
     * The full price is the last infinitely recurring phase, or the last phase of any kind when
     * none recurs forever; a product without offers gives null.
     */
    @JvmStatic
    fun fullPhase(details: ProductDetails?): PricingPhase? =
        phases(details).lastOrNull { it.recurrenceMode == RecurrenceMode.INFINITE_RECURRING } ?: phases(details).lastOrNull()

    /**
     * The intro price is the first paid phase that does not recur forever, so a free trial before
     * it is skipped.
     */
    @JvmStatic
    fun introPhase(details: ProductDetails?): PricingPhase? =
        phases(details).firstOrNull { it.priceAmountMicros > 0 && it.recurrenceMode != RecurrenceMode.INFINITE_RECURRING }

    private fun trialPhase(details: ProductDetails): PricingPhase? =
        phases(details).firstOrNull { it.priceAmountMicros == 0L }

    /**
     * Falls back to the one-time price, then to 0 when the product has neither.
     */
    @JvmStatic
    fun priceMicros(details: ProductDetails): Long =
        fullPhase(details)?.priceAmountMicros ?: details.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L

    private fun currency(details: ProductDetails): String =
        fullPhase(details)?.priceCurrencyCode ?: details.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: "USD"

    /** The full price spread over another period, in currency units. */
    @JvmStatic
    fun priceForPeriod(details: ProductDetails, period: BillingPeriod): Double {
        // Without a resolvable own period the full price is returned unscaled; otherwise it is
        // scaled by days, so 12.00 over a 30-day period asked for 7 days gives 12.00 / 30 * 7 =
        // 2.8.
        val own = BillingPeriodResolver.resolve(details) ?: return PriceMath.normalize(priceMicros(details))
        return PriceMath.normalize(priceMicros(details)) / own.days * period.days
    }

    @JvmStatic
    fun discountedPrice(details: ProductDetails): String? = introPhase(details)?.formattedPrice

    @JvmStatic
    fun fullPrice(details: ProductDetails): String =
        fullPhase(details)?.formattedPrice ?: details.oneTimePurchaseOfferDetails?.formattedPrice ?: ""

    @JvmStatic
    fun weeklyFromMonthly(details: ProductDetails): String = format(details, BillingPeriod.WEEKLY)

    @JvmStatic
    fun weeklyFromAnnual(details: ProductDetails): String = format(details, BillingPeriod.WEEKLY)

    @JvmStatic
    fun monthlyFromWeekly(details: ProductDetails): String = format(details, BillingPeriod.MONTHLY)

    @JvmStatic
    fun monthlyFromAnnual(details: ProductDetails): String = format(details, BillingPeriod.MONTHLY)

    @JvmStatic
    fun annualFromMonthly(details: ProductDetails): String = format(details, BillingPeriod.ANNUAL)

    @JvmStatic
    fun annualFromWeekly(details: ProductDetails): String = format(details, BillingPeriod.ANNUAL)

    @JvmStatic
    fun isTrial(details: ProductDetails): Boolean = trialPhase(details) != null

    /**
     * Trial length is its period's days times its cycles, so P1W over one cycle gives 7, and no
     * free phase gives 0.
     */
    @JvmStatic
    fun trialDays(details: ProductDetails): Int =
        trialPhase(details)?.let { PriceMath.days(it.billingPeriod) * it.billingCycleCount } ?: 0

    private fun format(details: ProductDetails, period: BillingPeriod): String {
        val format = NumberFormat.getCurrencyInstance()
        format.currency = Currency.getInstance(currency(details))
        return format.format(priceForPeriod(details, period))
    }
}
