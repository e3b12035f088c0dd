// PROVISIONAL (owner: billing)
package app.sounds

import androidx.appcompat.app.AppCompatActivity
import app.support.Preferences
import com.android.billingclient.api.ProductDetails

abstract class BaseActivity : AppCompatActivity() {
    open fun getRequiredPlan(): AppEdition = AppEdition.AD_FREE
    open fun getAdFreeFlag(): Preferences.PreferenceKey<Boolean> = Preferences.IS_AD_FREE_VERSION_PURCHASED
    open fun onFinishedLoading() {}
    open fun onPremiumPurchased() {}
    open fun onPremiumRestored() {}
    open fun onProductDetails(details: ProductDetails?) {}
    open fun isBannerEnabled(): Boolean = false
    open fun onAdsRemovedFromWelcome() {}
    open fun onErrorDuringPurchase(errorCode: Int) {}
    open fun onNetworkErrorDuringPurchase() {}
    fun purchase(productId: String) {}
}
