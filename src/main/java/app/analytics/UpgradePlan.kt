/*
 * Pairs a product id with its plan category; isDiscount tests that category.
 */
package app.analytics

data class UpgradePlan(
    val productId: String,
    val category: PlanCategory
) {
    fun isDiscount(): Boolean = category == PlanCategory.DISCOUNT
}
