package subscriptionsengine.history

import android.app.AlertDialog
import android.content.Context
import app.analytics.ProductsConfiguration

/**
 * Debug picker: forces one of the configured products, or none to let the engine choose.
 */
object EnforceProductDialog {
    private const val NONE = "none"

    @JvmStatic
    fun show(context: Context, productsConfiguration: ProductsConfiguration) {
        val ids = listOf(NONE, productsConfiguration.standardProductId) + productsConfiguration.discountProductIds
        AlertDialog.Builder(context)
            .setTitle("Product")
            .setItems(ids.toTypedArray()) { _, which ->
                EnforceProductPrefs.setEnforcedProductId(context, ids[which].takeIf { it != NONE })
            }
            .show()
    }
}
