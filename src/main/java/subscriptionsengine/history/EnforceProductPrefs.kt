package subscriptionsengine.history

import android.content.Context

/**
 * A product id forced from the debug menu in place of the engine's choice.
 */
object EnforceProductPrefs {
    private const val PREFS = "subscriptions_engine_enforced"
    private const val KEY_PRODUCT_ID = "product_id"

    @JvmStatic
    fun getEnforcedProductId(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PRODUCT_ID, null)

    @JvmStatic
    fun setEnforcedProductId(context: Context, productId: String?) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PRODUCT_ID, productId).apply()
    }
}
