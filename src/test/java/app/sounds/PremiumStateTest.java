/*
 * Drives BaseActivity.updatePremiumState with empty sets of owned editions and checks the stored
 * premium flag. The flag holds through two misses in a row and is cleared on the third. An owned
 * edition sets it again and restarts the count.
 */
package app.sounds;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Set;

import app.support.Preferences;
import net.syvovel.relaxsounds.v2.onboarding.OnboardingActivity;

@RunWith(RobolectricTestRunner.class)
public class PremiumStateTest {
    @Test
    public void premiumSurvivesTwoMissesAndIsRevokedOnTheThird() {
        // The onboarding activity stands in as a BaseActivity that is set up through its real
        // lifecycle.
        BaseActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        Set<AppEdition> none = Collections.emptySet();
        Preferences.setPremium(true);
        // With the flag set, the first two calls with no edition owned leave premium in place.
        activity.updatePremiumState(none, false);
        activity.updatePremiumState(none, false);
        assertTrue(Preferences.isAdFree());
        activity.updatePremiumState(none, false);
        assertFalse(Preferences.isAdFree());

        // an owned edition restores the flag and resets the count of misses
        activity.updatePremiumState(Collections.singleton(AppEdition.AD_FREE), false);
        assertTrue(Preferences.isAdFree());
        // Owning the ad-free edition also makes hasSubscription report true.
        assertTrue(Preferences.hasSubscription());
        activity.updatePremiumState(none, false);
        activity.updatePremiumState(none, false);
        // After the reset, two more misses still keep the flag, so the count began again from zero
        // and did not continue from three.
        assertTrue(Preferences.isAdFree());
    }
}
