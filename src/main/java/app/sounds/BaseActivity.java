/*
 * Turns the set of owned editions reported by billing into the app's premium state. When no owned
 * edition is found, a per-plan counter of consecutive misses rises, and only after three misses in
 * a row is the ownership flag cleared and analytics consent turned off. When an edition is found,
 * the flag is set, the purchase or restore hook runs, and the counter returns to zero. Subclasses
 * pick the flag and plan and fill in the empty hooks.
 */
package app.sounds;

import com.android.billingclient.api.ProductDetails;

import java.util.HashSet;
import java.util.Set;

import app.promo.TrumpetHelper;

import app.support.Analytics;
import app.support.Preferences;
import app.support.Preferences.PreferenceKey;

import analytics.AnalyticsEvent;

public abstract class BaseActivity extends BillingActivity {
    protected PreferenceKey<Boolean> getAdFreeFlag() {
        return Preferences.IS_AD_FREE_VERSION_PURCHASED;
    }
    protected AppEdition getRequiredPlan() {
        return AppEdition.AD_FREE;
    }
    /**
     * Reads the stored flag only; it does not ask the store.
     */
    protected boolean isPremium() {
        return Preferences.get(getAdFreeFlag());
    }
    protected void onPremiumLost() {}
    protected void onPremiumPurchased() {}
    /** Restored ownership; a screen that keeps this default is the welcome screen. */
    protected void onPremiumRestored() {
        onAdsRemovedFromWelcome();
    }
    protected void onAdsRemovedFromWelcome() {}
    protected void onProductDetails(ProductDetails product) {}
    /** Runs once the owned purchases are known and applied. */
    protected void onFinishedLoading() {}
    protected boolean isBannerEnabled() {
        return false;
    }

    @Override
    public void onErrorDuringPurchase(int errorCode) {}

    @Override
    public void onNetworkErrorDuringPurchase() {}

    /**
     * The key is the required plan's id with "consecutive_purchase_lost" appended and no
     * separator, and it defaults to 0. Each plan therefore keeps its own counter.
     */
    private PreferenceKey<Integer> getLostPurchaseCounterKey() {
        String key = getRequiredPlan().getId() + "consecutive_purchase_lost";
        return new PreferenceKey<>(key,Integer.class,0);
    }

    private void incrementLostPurchaseCount() {
        PreferenceKey<Integer> key = getLostPurchaseCounterKey();
        // Read-modify-write on the stored value, so a missing value starts from the key's default
        // of 0 and becomes 1.
        Preferences.put(key,Preferences.<Integer>get(key)+1);
    }

    @Override
    protected void updatePremiumState(Set<AppEdition> found, boolean userInitiated) {
        isPremium();
        boolean isNowPremium = false;
        Set<String> ids = new HashSet<>();
        // Only the first owned edition is recorded
        for (AppEdition edition: AppEdition.values()) {
            if (found.contains(edition)) {
                isNowPremium = true;
                ids.add(edition.getId());
                break;
            }
        }
        // Runs on every update, so an empty set clears the stored ids even before the miss
        // threshold is reached.
        Preferences.setPurchasedIds(ids);
        // Fires before the flag changes below, so a hook that reads isPremium here still sees the
        // previous state.
        onFinishedLoading();
        if (!isNowPremium) {
            incrementLostPurchaseCount();
            Analytics.logEvent(AnalyticsEvent.IAP_PREMIUM_PURCHASE_NOT_FOUND);
            // With the counter starting at 0, the first two misses only log. The third makes it 3,
            // which is greater than 2, and ownership is revoked. Every later miss also passes the
            // test and calls onPremiumLost again until a purchase resets the counter.
            if (getLostPurchaseCount() > 2) {
                Preferences.put(getAdFreeFlag(),false);
                onPremiumLost();
                Analytics.logEvent(AnalyticsEvent.IAP_PREMIUM_LOST);
                TrumpetHelper.setAnalyticsConsent(false);
            }
        } else {
            Preferences.put(getAdFreeFlag(),true);
            // A user-initiated update means a fresh purchase; otherwise ownership was found by a
            // background query and counts as a restore.
            if (userInitiated) {
                onPremiumPurchased();
            } else {
                onPremiumRestored();
            }
            TrumpetHelper.setAnalyticsConsent(true);
        }
        if (isNowPremium) {
            resetLostPurchaseCount();
        }
    }

    private void resetLostPurchaseCount() {
        Preferences.put(getLostPurchaseCounterKey(),0);
    }

    private int getLostPurchaseCount() {
        return Preferences.get(getLostPurchaseCounterKey());
    }

    /**
     * Once the flag is true, the billing setup callback stops querying product details.
     */
    @Override
    protected boolean needsPurchaseCheck() {
        return !Preferences.<Boolean>get(getAdFreeFlag());
    }

    @Override
    protected void handleProductDetails(ProductDetails product) {
        onProductDetails(product);
    }
}
