/*
 * Tracks ownership of one in-app product chosen by the subclass, keeping a stored purchased flag
 * and a per-product count of consecutive updates in which it was missing. Each owned-purchase
 * update either marks the product owned and fires the purchased or restored hook, or raises the
 * count and revokes the flag only after repeated misses. SKU details are fetched on setup only
 * while the flag is false.
 */
package net.syvovel.relaxsounds;

import com.android.billingclient.api.SkuDetails;

import java.util.HashSet;
import java.util.Set;

import analytics.AnalyticsEvent;
import net.syvovel.relaxsounds.util.ErrorReporter;
import net.syvovel.relaxsounds.util.SharedPrefs;

public abstract class SinglePurchaseBillingActivity extends BillingActivity {

    private static final String CONSECUTIVE_PURCHASE_LOST_KEY_SUFFIX = "consecutive_purchase_lost";
    private static final int MAX_PURCHASE_LOST_COUNT_BEFORE_REPORTING = 2;

    public void startPurchaseFlow() {
        initiatePurchaseFlow(getInAppPurchase());
    }

    @Override
    protected boolean automaticallyFetchSkuDetails() {
        return !SharedPrefs.get(getInAppPurchasedKey());
    }

    private void clearPurchaseLostNumber() {
        SharedPrefs.put(getConsecutiveLostInAppKey(), 0);
    }

    @Override
    public void onConsumeFinished(String purchaseToken, int result) {

    }

    protected boolean isInAppPurchased() {
        return SharedPrefs.get(getInAppPurchasedKey());
    }

    protected abstract ProductId getInAppPurchase();

    protected abstract SharedPrefs.PrefKey<Boolean> getInAppPurchasedKey();

    private SharedPrefs.PrefKey<Integer> getConsecutiveLostInAppKey() {
        // The suffix is appended directly to the SKU, so SKU abc gives the key
        // abcconsecutive_purchase_lost, with a default of 0.
        String key = getInAppPurchase().getSku() + CONSECUTIVE_PURCHASE_LOST_KEY_SUFFIX;
        return new SharedPrefs.PrefKey<>(key, Integer.class, 0);
    }

    private int getPurchaseLostNumber() {
        return SharedPrefs.get(getConsecutiveLostInAppKey());
    }

    private void increasePurchaseLostNumber() {
        SharedPrefs.PrefKey<Integer> key = getConsecutiveLostInAppKey();
        SharedPrefs.put(key, SharedPrefs.get(key) + 1);
    }

    @Override
    protected void onInAppPurchaseDetailLoaded(SkuDetails inAppSkuDetails) {
        onPurchaseDetailLoaded(inAppSkuDetails);
    }

    @Override
    protected void onOwnedPurchasesLoaded(Set<ProductId> products, boolean isNewPurchase) {
        boolean inAppPurchased = isInAppPurchased();

        boolean originalProductIdFound = false;
        Set<String> ownedSkus = new HashSet<>();
        // Stops at the first ProductId value present, so at most one SKU is saved as owned, and an
        // empty set is saved when none match. Any owned known product counts as found, not only
        // getInAppPurchase().
        for (ProductId productId : ProductId.values()) {
            if (products.contains(productId)) {
                ownedSkus.add(productId.getSku());
                originalProductIdFound = true;
                break;
            }
        }
        SharedPrefs.saveOwnedSkus(ownedSkus);

        if (!originalProductIdFound) {
            increasePurchaseLostNumber();
            ErrorReporter.reportEvent(AnalyticsEvent.IAP_PREMIUM_PURCHASE_NOT_FOUND);
            // The purchase is only revoked after it was missing several times in a row
            if (getPurchaseLostNumber() > MAX_PURCHASE_LOST_COUNT_BEFORE_REPORTING) {
                SharedPrefs.put(getInAppPurchasedKey(), false);

                onInAppPurchaseLost();
                ErrorReporter.reportEvent(AnalyticsEvent.IAP_PREMIUM_LOST);
            }
        } else {
            SharedPrefs.put(getInAppPurchasedKey(), true);
            // isNewPurchase comes from the billing callback and chooses between the purchased and
            // restored hooks.
            if (isNewPurchase) {
                onInAppPurchased();
            } else {
                onInAppRestored();
            }
        }

        if (originalProductIdFound) {
            clearPurchaseLostNumber();
        }
    }

    protected abstract void onInAppRestored();

    protected abstract void onPurchaseDetailLoaded(SkuDetails inAppSkuDetails);

    protected abstract void onInAppPurchased();

    protected abstract void onInAppPurchaseLost();

    @Override
    public abstract void onNetworkErrorDuringPurchase();

    @Override
    public abstract void onErrorDuringPurchase(int errorCode);
}
