/*
 * Connects an activity to the billing helper and turns its callbacks into premium-state updates on
 * the main thread. The helper is created in onCreate with the assembled key, reconnected in
 * onResume when disconnected, and released in onDestroy. After setup it queries subscription and
 * in-app product details only when a purchase check is needed. Each purchase update is mapped to
 * editions, recorded in shared flags, and then handed to the subclass through updatePremiumState
 * on the main thread.
 */
package app.sounds;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import billing.BillingHelper;

import app.support.Analytics;
import app.support.Preferences;

import analytics.AnalyticsEvent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import billing.BillingManager;

import subscription.AppInfoProvider;

public abstract class BillingActivity extends BaseActivity2 implements BillingHelper.BillingListener {
    private BillingHelper billingManager;
    private Handler mainHandler = null;

    protected abstract boolean needsPurchaseCheck();

    /**
     * Only an OK response forwards the list, and it does so on the main thread. Every other code
     * goes to logError, and all but SERVICE_UNAVAILABLE are also reported to analytics with the
     * code as a parameter.
     */
    private void onProductDetailsResult(BillingResult result, List<ProductDetails> productDetails) {
        int billingResponse = result.getResponseCode();
        if (billingResponse == BillingClient.BillingResponseCode.OK) {
            runOnMainThread(() -> handleProductDetailsList(productDetails));
        } else {
            logError("Query sku details finished with error: " + String.valueOf(billingResponse));
            if (billingResponse != BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                Analytics.logEventWithParam(AnalyticsEvent.IAP_QUERY_SKU_DETAILS_ERROR, String.valueOf(billingResponse));
            }
        }
    }

    private void logError(String message) {
    }

    private void handleProductDetailsList(List<ProductDetails> productDetails) {
        for (ProductDetails details : productDetails) {
            handleProductDetails(details);
        }
    }

    protected abstract void handleProductDetails(ProductDetails product);

    protected void logEvent(String event) {
        // Forwards the event only when a helper exists and its connection state is not negative.
        if (billingManager != null && billingManager.getConnectionState() > -1) {
            billingManager.trackEvent(this, event);
        }
    }

    /**
     * The handler is created lazily on the main looper. post always queues the task, so it runs
     * later even when the caller is already on the main thread.
     */
    protected void runOnMainThread(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    @Override
    public void onBillingClientSetupFinished() {
        // Skips both queries when a purchase check isn't needed or the activity is finishing. Both
        // queries report through the same result handler.
        if (needsPurchaseCheck() && !isFinishing()) {
            billingManager.querySkuDetails(BillingClient.ProductType.SUBS, AppEdition.getSubscriptionIds(),
                    ((billingResult, productDetails) -> onProductDetailsResult(billingResult, productDetails)));
            billingManager.querySkuDetails(BillingClient.ProductType.INAPP, AppEdition.getAdFreeIds(),
                    ((billingResult, productDetails) -> onProductDetailsResult(billingResult, productDetails)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself is the listener, so setup and purchase callbacks arrive at the
        // methods in this class.
        billingManager = new BillingHelper(this, AppEdition.getPublicKey(),this);
    }

    @Override
    public void onDestroy() {
        if (billingManager != null) {
            billingManager.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPurchasesUpdated(@NonNull List<? extends Purchase> purchases, boolean userInitiated) {
        AppInfoProvider.INSTANCE.recordPurchases(purchases);
        Set<AppEdition> found = new HashSet<>();
        for(Purchase purchase: purchases) {
            // Only the first product of each purchase is mapped. Ids that match no edition are
            // dropped, so found can be empty even when purchases is not.
            String id = purchase.getProducts().get(0);
            AppEdition product = AppEdition.fromProductId(id);
            if (product != null) {
                found.add(product);
            }
        }
        // The shared preference reflects the ad-free product alone, while BillingManager's static
        // flag below is true when any known edition is owned.
        Preferences.setPremium(found.contains(AppEdition.AD_FREE));
        if (found.isEmpty()) {
            BillingManager.setPremium(false);
        } else {
            BillingManager.setPremium(true);
            if (userInitiated) {
                // found is non-empty here, so purchases is non-empty too. The stored id comes from
                // the first purchase in the list even if that one matched no edition.
                BillingManager.setPurchaseProductId(purchases.get(0).getProducts().get(0));
            }
        }

        // The update is queued on the main thread, so Analytics.updatePurchaseStatus on the next
        // line runs before updatePremiumState does.
        runOnMainThread(() -> applyPurchases(found, userInitiated));
        Analytics.updatePurchaseStatus();
    }

    protected void purchase(String productId) {
        billingManager.launchPurchaseFlow(this, productId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects only from the DISCONNECTED state, so a connection that is still being set up
        // is left alone.
        if (billingManager != null && billingManager.getConnectionState() == BillingClient.ConnectionState.DISCONNECTED) {
            billingManager.startConnection();
        }
    }

    protected abstract void updatePremiumState(Set<AppEdition> found, boolean newPurchase);

    /**
     * Passes the user-initiated flag unchanged as the second argument.
     */
    private void applyPurchases(Set<AppEdition> purchases, boolean inApp) {
        updatePremiumState(purchases, inApp);
    }
}
