/*
 * Feeds BillingHelper purchase results directly and checks which callbacks reach its listener.
 * Each callback is logged as a string, in order, into one list, so a test asserts the whole
 * sequence at once.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.sounds.AppEdition;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {
    /**
     * Shared log for both tests. It is a new list for each test instance.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * This listener leaves onBillingSetupFailed unimplemented, so the interface must give that
     * method a default body.
     */
    private final BillingHelper.BillingListener listener = new BillingHelper.BillingListener() {
        @Override public void onBillingClientSetupFinished() { events.add("setup"); }
        // Logs the list size and the fresh flag, so an entry such as "purchases 0 true" means an
        // empty fresh update.
        @Override public void onPurchasesUpdated(List<? extends Purchase> purchases, boolean fresh) { events.add("purchases " + purchases.size() + " " + fresh); }
        @Override public void onErrorDuringPurchase(int errorCode) { events.add("error " + errorCode); }
        @Override public void onNetworkErrorDuringPurchase() { events.add("network"); }
    };

    /**
     * Builds a result carrying only a response code, which is all that onPurchasesUpdated is given
     * here.
     */
    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Test
    public void purchaseResultsCountOnlySignedPurchasesAndReportErrors() throws Exception {
        BillingHelper helper = new BillingHelper(RuntimeEnvironment.getApplication(), AppEdition.getPublicKey(), listener);
        // Clears anything the constructor's connection attempt logged, so only the calls below are
        // compared.
        events.clear();
        // This purchase has valid purchase JSON but a signature that is not made with the app's
        // key.
        Purchase forged = new Purchase("{\"productId\":\"net.syvovel.watersounds.adfree\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"t\",\"acknowledged\":true}", "Zm9yZ2Vk");
        // With OK, the unsigned purchase is dropped, and the listener still gets a fresh update
        // holding 0 purchases.
        helper.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(forged));
        // USER_CANCELED adds nothing to the log, and the null purchase lists are accepted for the
        // non-OK codes.
        helper.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        helper.onPurchasesUpdated(result(BillingClient.BillingResponseCode.NETWORK_ERROR), null);
        helper.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
        // NETWORK_ERROR maps to the network callback, and ITEM_ALREADY_OWNED reaches
        // onErrorDuringPurchase with its code, 7.
        assertEquals(List.of("purchases 0 true", "network", "error 7"), events);
    }

    @Test
    public void withoutAPlayStoreSetupFailsUnpaid() {
        List<Integer> failures = new ArrayList<>();
        // This listener overrides onBillingSetupFailed to collect the response codes it receives.
        new BillingHelper(RuntimeEnvironment.getApplication(), AppEdition.getPublicKey(), new BillingHelper.BillingListener() {
            @Override public void onBillingClientSetupFinished() { events.add("setup"); }
            @Override public void onPurchasesUpdated(List<? extends Purchase> purchases, boolean fresh) { events.add("purchases"); }
            @Override public void onErrorDuringPurchase(int errorCode) { }
            @Override public void onNetworkErrorDuringPurchase() { }
            @Override public void onBillingSetupFailed(int responseCode) { failures.add(responseCode); }
        });
        // Runs the callbacks queued on the main looper, where the setup result arrives.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(events.isEmpty());
        // Setup must fail exactly once with BILLING_UNAVAILABLE and never report setup or
        // purchases.
        assertEquals(List.of(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE), failures);
    }
}
