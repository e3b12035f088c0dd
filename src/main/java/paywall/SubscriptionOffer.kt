package paywall

/**
 * The paywall offer from the remote config; every field may be absent.
 */
data class SubscriptionOffer(
    val delaySeconds: Int? = null,
    val buttonPlacement: ButtonPosition? = null,
    val firstProductId: String? = null,
    val secondProductId: String? = null,
    val showSecondProduct: Boolean? = null,
    val showBilledPrice: Boolean? = null,
    val badgeType: BadgeType? = null,
    val period: OfferPeriod? = null,
)

enum class BadgeType { DISCOUNT_PERCENTAGE, MOST_POPULAR }

enum class ButtonPosition { TOP_BUTTON, BOTTOM_TEXT }

enum class OfferPeriod { WEEKLY, MONTHLY, ANNUAL }
