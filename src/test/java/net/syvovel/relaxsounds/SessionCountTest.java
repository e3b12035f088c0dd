/*
 * Checks the stored session count: zero before anything starts, one after the onboarding activity
 * first starts, and two after that activity comes back from the background.
 */
package net.syvovel.relaxsounds;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.support.Preferences;
import net.syvovel.relaxsounds.v2.onboarding.OnboardingActivity;

@RunWith(RobolectricTestRunner.class)
public class SessionCountTest {
    @Test
    public void theSessionCountFollowsTheSessionsRecorded() {
        // Queued startup work is drained first, so it cannot change the count after the zero
        // check.
        ShadowLooper.idleMainLooper();
        assertEquals(0L, (long) Preferences.getSessionCount());
        ActivityController<OnboardingActivity> app = Robolectric.buildActivity(OnboardingActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(1L, (long) Preferences.getSessionCount());
        // to the background and back: a second session
        app.pause().stop().restart().start().resume();
        // The second count comes from the restart cycle alone, with no second setup: 1 + 1 = 2.
        assertEquals(2L, (long) Preferences.getSessionCount());
    }
}
