/*
 * Checks that the older settings page hides its upgrade and more-apps rows once a purchase of the
 * ad-free product is reported. A hand-built Purchase is passed straight to onPurchasesUpdated
 * without the billing client, and the looper is idled so the view changes posted there can run.
 */
package net.syvovel.relaxsounds;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import net.syvovel.watersounds.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsOwnerTest {
    @Test
    public void theOlderSettingsHideTheOwnersRows() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Before any purchase the upgrade row is shown, which gives the baseline for the change.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.menu_item_ad_free_version).getVisibility());
        // paid, from test code: the answer BillingHelper passes on for a signed ad-free purchase
        Purchase owned = new Purchase("{\"productId\":\"net.syvovel.watersounds.adfree\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"t\",\"acknowledged\":true}", "");
        settings.onPurchasesUpdated(List.of(owned), false);
        ShadowLooper.idleMainLooper();
        // One reported purchase hides both the upgrade row and the more-apps row.
        assertEquals(View.GONE, settings.findViewById(R.id.menu_item_ad_free_version).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.menu_item_more_free_apps).getVisibility());
    }
}
