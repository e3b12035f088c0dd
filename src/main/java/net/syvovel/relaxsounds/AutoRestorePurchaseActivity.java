/*
 * Fixes the single-purchase billing flow to the ad-free product and its stored flag and turns off
 * the SKU detail query on setup. Every purchase callback is left empty, so owned-purchase updates
 * only refresh the stored flag and the lost-purchase counter kept by the parent.
 */
package net.syvovel.relaxsounds;

import com.android.billingclient.api.SkuDetails;

import net.syvovel.relaxsounds.util.SharedPrefs;

public abstract class AutoRestorePurchaseActivity extends SinglePurchaseBillingActivity {

    @Override
    protected ProductId getInAppPurchase() {
        return ProductId.AD_FREE;
    }

    @Override
    protected SharedPrefs.PrefKey<Boolean> getInAppPurchasedKey() {
        return SharedPrefs.AD_FREE_PURCHASED;
    }

    @Override
    protected boolean automaticallyFetchSkuDetails() {
        return false;
    }

    @Override
    public void onErrorDuringPurchase(int error) {
    }

    @Override
    protected void onInAppPurchaseLost() {
    }

    @Override
    protected void onInAppPurchased() {
    }

    @Override
    public void onNetworkErrorDuringPurchase() {
    }

    @Override
    protected void onPurchaseDetailLoaded(SkuDetails inAppSkuDetails) {
    }
}
