/*
 * Builds AnalyticsEvent values with preset names and categories; sawUpgrade derives both from the
 * plan.
 */
package app.analytics

object EventFactory {
    @JvmStatic
    fun sawUpgrade(plan: UpgradePlan): AnalyticsEvent {
        // A discount plan yields SAW_UPGRADE_DISCOUNT, any other plan SAW_UPGRADE_STANDARD.
        val category = if (plan.isDiscount()) EventCategory.SAW_UPGRADE_DISCOUNT else EventCategory.SAW_UPGRADE_STANDARD
        // The name embeds the product id, e.g. productId "pro" gives "sawUpgrade_pro".
        return AnalyticsEvent("sawUpgrade_${plan.productId}", category)
    }

    @JvmStatic
    fun userAction(name: String) =
        AnalyticsEvent(name, EventCategory.USER_ACTION)

    @JvmStatic
    fun appActive() = AnalyticsEvent("appActive", EventCategory.SYSTEM)
    @JvmStatic
    fun appInactive() = AnalyticsEvent("appInactive", EventCategory.SYSTEM)
}
