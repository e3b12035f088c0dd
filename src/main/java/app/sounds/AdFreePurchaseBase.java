/*
 * Fixes the billing settings for screens that only deal with the one-time ad-free purchase:
 * product details are never queried, the required plan and ownership flag are the ad-free ones,
 * and the purchase, loss, product-detail and error callbacks do nothing.
 */
package app.sounds;

import com.android.billingclient.api.ProductDetails;

import app.support.Preferences;
import app.support.Preferences.PreferenceKey;

public abstract class AdFreePurchaseBase extends BaseActivity {

    /**
     * Returning false means the billing setup callback in the billing activity skips both
     * product-detail queries, even when the ad-free flag is unset.
     */
    @Override
    protected boolean needsPurchaseCheck() {
        return false;
    }

    @Override
    protected AppEdition getRequiredPlan() {
        return AppEdition.AD_FREE;
    }

    @Override
    protected PreferenceKey<Boolean> getAdFreeFlag() {
        return Preferences.IS_AD_FREE_VERSION_PURCHASED;
    }

    @Override
    protected void onPremiumLost() {

    }

    @Override
    protected void onPremiumPurchased() {

    }

    @Override
    protected void onProductDetails(ProductDetails product) {

    }

    @Override
    public void onErrorDuringPurchase(int errorCode) {

    }

    @Override
    public void onNetworkErrorDuringPurchase() {

    }
}
