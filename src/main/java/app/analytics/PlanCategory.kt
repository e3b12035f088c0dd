/*
 * Two categories of subscription plan: the regular standard price and discounted prices.
 */
package app.analytics

enum class PlanCategory {
    STANDARD,
    DISCOUNT
}
