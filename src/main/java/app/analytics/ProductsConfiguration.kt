/*
 * Holds the standard product id and the ordered discount product ids; the order sets the discount
 * waterfall sequence.
 */
package app.analytics

data class ProductsConfiguration(
    val standardProductId: String,
    val discountProductIds: List<String>
) {
    override fun toString(): String {
        return "SubscriptionEngineProductsConfiguration(standardProductId=$standardProductId, discountProductIds=$discountProductIds)"
    }
}
