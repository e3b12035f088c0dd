/*
 * Starts SubscriptionActivity under Robolectric, finds the SubscriptionFragment in its fragment
 * container, and calls its private handleQueryResponse with an OK billing result and two
 * subscription products built from store JSON. It then checks that both product rows are visible,
 * that the annual plan fills the first row and the monthly plan the second, and that the first row
 * carries the discount badge. The main looper is idled after setup and again after the call, so
 * posted UI work has run before each next step.
 */
package subscription;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

import net.syvovel.relaxsounds.v2.SubscriptionActivity;
import net.syvovel.watersounds.R;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionFragmentTest {
    // the store's answer for a subscription, as Play Billing builds it from its JSON
    private static ProductDetails product(String id, String period, long micros) throws Exception {
        // The JSON-taking constructor is not public, so it is reached by reflection.
        Constructor<ProductDetails> fromJson = ProductDetails.class.getDeclaredConstructor(String.class);
        fromJson.setAccessible(true);
        // There is one pricing phase, and formattedPrice is the whole-dollar part of micros:
        // 5000000 gives "$5" and 30000000 gives "$30".
        return fromJson.newInstance("{\"productId\":\"" + id + "\",\"type\":\"subs\",\"title\":\"t\",\"name\":\"n\","
                + "\"subscriptionOfferDetails\":[{\"basePlanId\":\"b\",\"offerIdToken\":\"o\",\"offerTags\":[],\"pricingPhases\":"
                + "[{\"priceAmountMicros\":" + micros + ",\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$" + micros / 1000000
                + "\",\"billingPeriod\":\"" + period + "\",\"recurrenceMode\":1,\"billingCycleCount\":0}]}]}");
    }

    @Test
    public void aStoreAnswerShowsTheStandardOffersTwoProducts() throws Exception {
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        // Idling runs the fragment transaction posted during setup, so findFragmentById can find
        // the paywall.
        ShadowLooper.idleMainLooper();
        SubscriptionFragment paywall = (SubscriptionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The handler is private, so the test calls it with the same arguments that a
        // product-details query result carries.
        Method answer = SubscriptionFragment.class.getDeclaredMethod("handleQueryResponse", BillingResult.class, List.class);
        answer.setAccessible(true);
        // Monthly is passed first and annual second, yet the asserts expect annual in the first
        // row.
        answer.invoke(paywall, BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                List.of(product("rain_sounds_monthly_2", "P1M", 5000000), product("rain_sounds_annual_intro_offer", "P1Y", 30000000)));
        // Idling applies any view updates the handler posted before the views are read.
        ShadowLooper.idleMainLooper();

        View first = activity.findViewById(R.id.containerFirstProduct);
        View second = activity.findViewById(R.id.containerSecondProduct);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(activity.getString(R.string.mm_billing_annual), ((TextView) first.findViewById(R.id.textTitle)).getText().toString());
        assertEquals(activity.getString(R.string.mm_billing_monthly), ((TextView) second.findViewById(R.id.textTitle)).getText().toString());
        // The expected 50 matches the test prices: twelve months at $5 make $60 a year, and $30
        // for the annual plan is half of that.
        assertEquals(activity.getString(R.string.mm_billing_discount_off, 50), ((TextView) first.findViewById(R.id.textBadge)).getText().toString());
    }
}
