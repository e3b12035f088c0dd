/*
 * Drives the new UI's home list in Robolectric and checks what it does with a premium tile and
 * with leaving the screen. The first test lays the list out tall, finds the tile that shows a
 * lock, and checks that a tap starts the paywall activity while navigation stays on home. The
 * second test goes to settings and back, then reports a purchase to MainActivity. It checks that
 * the promo button hides after the purchase.
 */
package net.syvovel.relaxsounds.v2.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.syvovel.relaxsounds.v2.MainActivity;
import net.syvovel.relaxsounds.v2.SubscriptionActivity;
import net.syvovel.watersounds.R;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Test
    public void aPremiumSceneOpensThePaywallAndStaysHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // A height of eight screens makes RecyclerView attach every tile as a child; with one
        // screen, tiles below the fold would not exist and the scan could miss the locked one.
        list.measure(1080, 1920 * 8);
        list.layout(0, 0, 1080, 1920 * 8);
        View premium = null;
        // The scan stops at the first tile whose lock icon is visible, and the test then pins that
        // tile to the carriage scene by its label.
        for (int i = 0; i < list.getChildCount() && premium == null; i++) {
            View lock = list.getChildAt(i).findViewById(R.id.imageLock);
            if (lock != null && lock.getVisibility() == View.VISIBLE) premium = list.getChildAt(i);
        }
        assertNotNull(premium);
        String name = ((TextView) premium.findViewById(R.id.textName)).getText().toString();
        assertEquals(main.getString(R.string.carriage_in_the_rain), name);

        premium.performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The paywall is a separate activity, so the tap must leave the nav graph on home rather
        // than move to another destination.
        assertEquals(R.id.navigation_home, host.getNavController().getCurrentDestination().getId());
    }

    /**
     * One screen height is enough to attach the list's header, which holds the settings and promo
     * buttons the second test taps.
     */
    private static RecyclerView layOut(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void leavingHomeLetsGoOfItsListAndAPurchaseHidesThePromoButton() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = layOut(main);
        main.findViewById(R.id.buttonSettings).performClick();
        // Three seconds of main-looper time let the queued navigation work finish before the list
        // is inspected.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The list reference was taken on home, so a null adapter shows the home screen let go of
        // its adapter when it left.
        assertNull(list.getAdapter());
        main.findViewById(R.id.buttonClose).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Laying out again after returning attaches the new header views, so the promo button can
        // be found.
        layOut(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttonOpenTrumpet).getVisibility());

        // paid, from test code: the answer BillingHelper passes on for a signed ad-free purchase
        Purchase owned = new Purchase("{\"productId\":\"net.syvovel.watersounds.adfree\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"t\",\"acknowledged\":true}", "");
        main.onPurchasesUpdated(List.of(owned), true);
        ShadowLooper.idleMainLooper();
        layOut(main);
        // After the purchase is reported, a fresh layout shows the promo button gone.
        assertEquals(View.GONE, main.findViewById(R.id.buttonOpenTrumpet).getVisibility());
    }
}
