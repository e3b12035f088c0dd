/*
 * Runs MainActivity and SubscriptionActivity under Robolectric and checks when the
 * email-collection dialog appears. It covers the start prompt, the post-FTU reminder, the dialog
 * after leaving a paywall and the dialog a paywall opens. The launch count is written to the
 * "ivory" preferences file, and a submitted address is expected there too. Sessions are counted
 * through DialogFactory.onForeground. Every helper first idles the main looper, because the dialog
 * is posted rather than shown at once.
 */
package emailprompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import app.analytics.SubscriptionsEngine;
import app.support.Preferences;
import dialogs.DialogFactory;
import email.dialog.EmailCollectionDialog;
import net.syvovel.relaxsounds.v2.MainActivity;
import net.syvovel.relaxsounds.v2.SubscriptionActivity;
import net.syvovel.watersounds.R;

@RunWith(RobolectricTestRunner.class)
public class EmailCollectionTest {
    /**
     * The Robolectric application, fetched again before each test.
     */
    private Application app;

    @Before
    public void deviceAsTheAppStartMakesIt() {
        // Every test starts from a new application instance.
        app = RuntimeEnvironment.getApplication();
        // the engine's history is process-wide: start each test from an empty one, as a fresh install
        try {
            // Sets the engine's static field named instance to null through reflection, so no test
            // sees the state a previous test left there.
            Field instance = SubscriptionsEngine.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // DialogFactory and the analytics are set up with the application before any activity is
        // built, as the checks below use them.
        DialogFactory.init(app);
        EmailCollectionHelper.initAnalytics(app);
    }

    /**
     * The same preferences file holds the launch count that the checks read and the email and
     * consent that the dialog writes.
     */
    private SharedPreferences ivory() {
        return app.getSharedPreferences("ivory", Context.MODE_PRIVATE);
    }

    /**
     * Writes the stored launch count directly, standing in for that many earlier starts.
     */
    private void launches(long count) {
        ivory().edit().putLong("APPLICATION_LaunchCount", count).apply();
    }

    /**
     * setup runs create, start and resume, and idling then lets anything posted during start-up,
     * such as the dialog, appear.
     */
    private static ActivityController<MainActivity> home(Intent intent) {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /**
     * Returns the dialog's root view only while a fragment tagged email_collection is an
     * EmailCollectionDialog. Otherwise it returns null.
     */
    private static View dialog(FragmentActivity activity) {
        ShadowLooper.idleMainLooper();
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("email_collection");
        return shown instanceof EmailCollectionDialog ? shown.requireView() : null;
    }

    /** Whether the call shows the dialog; an address given submits it, else it is closed. */
    private static boolean shows(FragmentActivity activity, Runnable call, String address) {
        call.run();
        View form = dialog(activity);
        if (form != null && address != null) {
            ((EditText) form.findViewById(R.id.emailField)).setText(address);
            form.findViewById(R.id.emailSubmit).performClick();
        } else if (form != null) {
            form.findViewById(R.id.emailClose).performClick();
        }
        // Whether it was submitted or closed, no dialog may remain, so each call to this helper
        // leaves the activity clean for the next one.
        assertNull(dialog(activity));
        return form != null;
    }

    @Test
    public void promptOnALaterStartShowsTheDialogAndTheAddressReachesIvory() {
        // With two stored launches, the start-up prompt is due.
        launches(2);
        View form = dialog(home(null).get());
        assertNotNull(form);
        ((EditText) form.findViewById(R.id.emailField)).setText("sea@example.com");
        // Ticking consent before submitting must store the consent flag alongside the address.
        form.findViewById(R.id.emailConsent).performClick();
        form.findViewById(R.id.emailSubmit).performClick();
        assertEquals("sea@example.com", ivory().getString("email", null));
        assertTrue(ivory().getBoolean("email_consent", false));
    }

    @Test
    public void postFtuReminderShowsAfterThePromptWasClosed() {
        launches(2);
        MainActivity first = home(null).get();
        // Closing the prompt dismisses it without storing an address, which leaves the reminder
        // allowed.
        dialog(first).findViewById(R.id.emailClose).performClick();
        assertNull(dialog(first));
        // A new MainActivity opened with the post-FTU offer intent shows the dialog again, even
        // though the first prompt was closed.
        MainActivity later = home(MainActivity.Companion.createPostFtuOfferIntent(app)).get();
        assertNotNull(dialog(later));
    }

    @Test
    public void leavingAPaywallOpenedFromHomeShowsTheDialogOnHome() {
        // With no launches the start prompt is not due; the onForeground call counts an earlier
        // session.
        launches(0);
        DialogFactory.onForeground(); // an earlier session
        ActivityController<MainActivity> home = home(null);
        assertNull(dialog(home.get()));
        SubscriptionActivity.start(home.get());
        // Robolectric only records a started activity, so the test takes the intent and runs the
        // paywall and home lifecycles itself, in the order a real back navigation would follow.
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        home.pause().stop();
        ActivityController<SubscriptionActivity> paywall = Robolectric.buildActivity(SubscriptionActivity.class, open).setup();
        paywall.get().onBackPressed();
        paywall.pause().stop().destroy();
        home.start().resume();
        // The dialog appears only once home resumes after the paywall is closed.
        assertNotNull(dialog(home.get()));
    }

    @Test
    public void anEmptyOrMalformedAddressKeepsTheDialogOpen() {
        launches(2);
        MainActivity main = home(null).get();
        Button submit = dialog(main).findViewById(R.id.emailSubmit);
        // Clicking with an empty field changes nothing: the dialog stays open and the button is
        // disabled.
        submit.performClick();
        assertNotNull(dialog(main));
        assertFalse(submit.isEnabled());
        ((EditText) dialog(main).findViewById(R.id.emailField)).setText("sea@");
        submit.performClick();
        assertNotNull(dialog(main));
        // A malformed address keeps the dialog open and the button's text at exactly this color,
        // and stores nothing.
        assertEquals(0xFFC2C2C2, submit.getCurrentTextColor());
        assertNull(ivory().getString("email", null));
        // Closing it here leaves no dialog behind when the test ends.
        dialog(main).findViewById(R.id.emailClose).performClick();
    }

    @Test
    public void checksFollowAdsLaunchesSessionsClosesAndTheAddress() {
        launches(0);
        MainActivity main = home(null).get();
        assertNull(dialog(main));
        Runnable prompt = () -> EmailCollectionHelper.INSTANCE.showEmailPrompt(main);
        Runnable paywallDialog = () -> EmailCollectionHelper.showEmailDialog(main);
        Runnable reminder = () -> EmailCollectionHelper.INSTANCE.showSubscriptionPrompt(main);

        launches(1);
        Preferences.setPremium(true);
        // Because of the short-circuit, assertFalse passes only when all three calls return false,
        // so a premium user sees none of them.
        assertFalse(shows(main, prompt, null) || shows(main, paywallDialog, null) || shows(main, reminder, null));
        Preferences.setPremium(false);

        // one session so far
        assertFalse(shows(main, paywallDialog, null));
        assertFalse(shows(main, reminder, null));
        // In the first session, only the start prompt shows, and only once: the second call right
        // after it shows nothing.
        assertTrue(shows(main, prompt, null));
        assertFalse(shows(main, prompt, null));

        DialogFactory.onForeground(); // a second session
        // From the second session on, the paywall dialog shows, and submitting an address starts
        // SubscriptionActivity.
        assertTrue(shows(main, paywallDialog, "sea@example.com"));
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Once an address has been given, neither the reminder nor the paywall dialog shows again.
        assertFalse(shows(main, reminder, null));
        assertFalse(shows(main, paywallDialog, null));
    }
}
