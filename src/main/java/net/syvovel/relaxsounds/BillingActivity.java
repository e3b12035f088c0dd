/*
 * Base activity that owns a billing manager and turns its callbacks into a smaller set of abstract
 * hooks for subclasses. The manager is created in onCreate, reconnected in onResume and destroyed
 * in onDestroy. When setup finishes and the subclass asks for it, SKU details for every known
 * product are queried as subscriptions and as in-app items. Query results and owned purchases are
 * posted to the main thread before the hooks run, so subclasses may touch views inside them.
 */
package net.syvovel.relaxsounds;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import analytics.AnalyticsEvent;
import net.syvovel.relaxsounds.util.BillingManager;
import net.syvovel.relaxsounds.util.ErrorReporter;

public abstract class BillingActivity extends LangActivity implements BillingManager.BillingListener {

    private static final String TAG = "BillingManager";
    private BillingManager mBillingManager;

    private Handler mainThread = null;

    /**
     * On OK, each non-null details entry goes to onInAppPurchaseDetailLoaded on the main thread.
     * On any other code, SERVICE_UNAVAILABLE is only logged, while every other code is also
     * reported as an analytics event with the code as text.
     */
    private void handleQueryResponse(final BillingResult billingResult, final List<SkuDetails> skuDetailsList) {
        final int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            runOnMainThread(() -> {
                for (SkuDetails skuDetails : skuDetailsList) {
                    if (skuDetails == null) {
                        continue;
                    }
                    onInAppPurchaseDetailLoaded(skuDetails);
                }
            });
        } else {
            log("Query sku details finished with error: " + String.valueOf(responseCode));
            if (responseCode != BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                ErrorReporter.reportEvent(AnalyticsEvent.IAP_QUERY_SKU_DETAILS_ERROR,
                        String.valueOf(responseCode));
            }
        }
    }

    protected void initiatePurchaseFlow(ProductId productId) {
        // Does nothing unless the manager exists and its connection state is above -1, so a tap
        // made before onCreate, or in that state, is dropped silently.
        if (mBillingManager != null && mBillingManager.getConnectionState() > -1) {
            mBillingManager.launchPurchaseFlow(this, productId.getSku(), BillingClient.SkuType.INAPP);
        }
    }

    protected void initiateSubscriptionFlow(String skuId) {
        if (mBillingManager != null && mBillingManager.getConnectionState() > -1) {
            mBillingManager.launchPurchaseFlow(this, skuId, BillingClient.SkuType.SUBS);
        }
    }

    protected abstract boolean automaticallyFetchSkuDetails();

    @Override
    public void onBillingClientSetupFinished() {
        // Both queries use the same id list and the same handler, so a subclass may get details of
        // either type and must match on the SKU. Nothing is queried while the activity is
        // finishing.
        if (automaticallyFetchSkuDetails() && !isFinishing()) {
            mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.SUBS, ProductId.getAllProductIds(),
                    (billingResult, skuDetailsList) -> handleQueryResponse(billingResult, skuDetailsList));

            mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, ProductId.getAllProductIds(),
                    (billingResult, skuDetailsList) -> handleQueryResponse(billingResult, skuDetailsList));
        }
    }

    public abstract void onConsumeFinished(String purchaseToken, int result);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBillingManager = new BillingManager(this, this);
    }

    @Override
    public abstract void onErrorDuringPurchase(int errorCode);

    @Override
    public void onDestroy() {
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases, boolean isNewPurchase) {
        final Set<ProductId> ids = new HashSet<>();

        for (Purchase purchase : purchases) {
            // Only the first SKU of each purchase is mapped; unknown SKUs are dropped, the set
            // merges duplicates, and an empty set is still delivered.
            ProductId productId = ProductId.fromSku(purchase.getSkus().get(0));
            if (productId != null) {
                ids.add(productId);
            }
        }
        runOnMainThread(() -> onOwnedPurchasesLoaded(ids,isNewPurchase));
    }

    protected abstract void onOwnedPurchasesLoaded(Set<ProductId> products, boolean isNewPurchase);

    protected abstract void onInAppPurchaseDetailLoaded(SkuDetails inAppSkuDetails);

    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects only when the state is exactly 0; any other state is left as it is.
        if (mBillingManager != null && mBillingManager.getConnectionState() == 0) {
            mBillingManager.connect();
        }
    }

    @Override
    public abstract void onNetworkErrorDuringPurchase();

    protected void runOnMainThread(Runnable runnable) {
        // The handler is created lazily on first use, and post always queues the runnable, so it
        // runs later even when called from the main thread.
        if (mainThread == null) {
            mainThread = new Handler(Looper.getMainLooper());
        }
        mainThread.post(runnable);
    }

    private void log(String s) {
    }
}
