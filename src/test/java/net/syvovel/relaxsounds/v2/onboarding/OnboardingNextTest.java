/*
 * Checks where the Next button of onboarding leads, depending on what the stored preferences say
 * was bought. Each test builds OnboardingActivity, taps Next and reads the one activity start that
 * Robolectric recorded. The shared store is reset to unpaid before and after every test, so one
 * test's purchase cannot leak into the next.
 */
package net.syvovel.relaxsounds.v2.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import app.support.Preferences;
import net.syvovel.relaxsounds.v2.MainActivity;
import net.syvovel.relaxsounds.v2.SubscriptionActivity;
import net.syvovel.watersounds.R;

@RunWith(RobolectricTestRunner.class)
public class OnboardingNextTest {
    // Preferences keeps its store across tests of one run, so each test starts and ends unpaid.
    @Before
    @After
    public void unpaid() {
        Preferences.init(RuntimeEnvironment.getApplication());
        Preferences.setPurchasedIds(Collections.<String>emptySet());
        Preferences.setPremium(false);
    }

    /**
     * Builds a fresh onboarding screen each time, so the result depends only on the preferences
     * set before the call.
     */
    private Intent pressNext() {
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.buttonNext).performClick();
        // Next must finish onboarding as it starts the next screen; the returned intent is the
        // recorded start, or null if none happened.
        assertTrue(activity.isFinishing());
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void nextOpensThePaywallOfTheOnboardingFlowWhileAdsCanShow() {
        Intent next = pressNext();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        // The paywall is told it came from onboarding through this boolean extra.
        assertTrue(next.getBooleanExtra("fromOnboarding", false));
    }

    @Test
    public void nextOpensMainActivityForASubscriber() {
        // One purchased id is enough to skip the paywall, even though the premium flag is still
        // false from the reset.
        Preferences.setPurchasedIds(Collections.singleton("rain_sounds_pro_weekly"));
        Intent next = pressNext();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
