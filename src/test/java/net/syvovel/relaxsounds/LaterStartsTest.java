/*
 * Checks which screen later app starts open. A helper builds the onboarding activity from the
 * package's launcher intent and reports the activity it handed off to. The first test calls it
 * several times in one test, so the stored onboarding state and the legacy-UI preference carry
 * from one launch to the next. The second test sends the package-replaced broadcast and checks
 * that the update popup shows on the main screen once and not again.
 */
package net.syvovel.relaxsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.support.Preferences;
import net.syvovel.relaxsounds.v2.MainActivity;
import net.syvovel.relaxsounds.v2.onboarding.OnboardingActivity;
import net.syvovel.watersounds.R;

@RunWith(RobolectricTestRunner.class)
public class LaterStartsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** The screen a launch opens instead of onboarding; null while onboarding stays. */
    private String launch() {
        // The launcher intent only supplies the start action and categories; the activity built is
        // always OnboardingActivity, whatever component the intent names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        // A finishing onboarding screen has handed off, so its next started activity names the
        // target; a launch that keeps onboarding open yields null.
        return onboarding.isFinishing() ? shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName() : null;
    }

    private DialogFragment whatsNew(MainActivity main) {
        // Null once the popup has been dismissed or was never added; the tag must match the one
        // the main screen adds it under.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("WhatsNewPopup");
    }

    @Test
    public void onboardingShowsOnceThenLaunchesOpenTheChosenUi() {
        assertNull(launch());
        // The second launch in the same test finds onboarding already seen and opens the new UI;
        // after the preference flips, the same start opens the legacy home screen.
        assertEquals(MainActivity.class.getName(), launch());
        Preferences.put(Preferences.USE_LEGACY_UI, true);
        assertEquals(HomeActivity.class.getName(), launch());
    }

    @Test
    public void afterAnUpdateTheMainScreenShowsWhatsNewOnce() {
        // setPackage limits the broadcast to this app's own receivers, and idling lets them run
        // before MainActivity is built.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(whatsNew(main).getDialog().isShowing());
        // Tapping the popup's next button dismisses it; idling lets the fragment removal finish
        // before the lookup below.
        whatsNew(main).requireView().findViewById(R.id.buttonNext).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(whatsNew(main));
        // A fresh MainActivity after the dismissal shows no popup, so one update shows the popup
        // only once.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(whatsNew(next));
    }
}
