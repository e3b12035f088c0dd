/*
 * Checks how MainActivity handles launch actions and startup prompts. The upgrade action opens the
 * paywall once, even across recreation; the open-timer action shows the timer list only on the
 * sound screen; the rating and upgrade prompts follow stored counters; and a push notification
 * opens whichever UI the legacy preference selects. settle lets background work post its results
 * back, and paywallStarted drains the recorded activity starts looking for the paywall. Several
 * tests reuse one activity controller, so the order of their steps matters.
 */
package net.syvovel.relaxsounds.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import app.support.Preferences;
import dialogs.DialogFactory;
import net.syvovel.relaxsounds.HomeActivity;
import net.syvovel.relaxsounds.push.MessagingService;
import net.syvovel.relaxsounds.v2.home.SceneRepository;
import net.syvovel.watersounds.R;

@RunWith(RobolectricTestRunner.class)
public class LaunchActionsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Lets the billing check and the engine's history load (a background thread) finish. */
    private static void settle() {
        // About a second of real time in 50 ms steps, idling the main looper between sleeps so
        // results posted back from the background thread get handled.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Rethrowing unchecked lets tests call settle without throws clauses.
                throw new RuntimeException(e);
            }
        }
    }

    /** The next paywall started, skipping other starts (the notification permission request). */
    private static Intent paywallStarted(MainActivity main, boolean fromEngine) {
        // getNextStartedActivity pops each start, so one call consumes every start recorded so
        // far, including any that did not match; a later call sees only starts made after it.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            // Implicit intents have no component and are skipped; the extra tells a paywall opened
            // by the prompt logic from one opened by the upgrade action.
            if (next.getComponent() != null && SubscriptionActivity.class.getName().equals(next.getComponent().getClassName())
                    && next.getBooleanExtra("fromSubscriptionsEngine", false) == fromEngine) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void upgradeActionOpensThePaywallOnce() {
        Intent intent = MainActivity.Companion.createUpgradeIntent(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertNotNull(paywallStarted(controller.get(), false));
        // Recreation keeps the same intent, and the null shows the action is not acted on a second
        // time.
        controller.recreate();
        assertNull(paywallStarted(controller.get(), false));
    }

    @Test
    public void openTimerShowsTheTimerListOnlyOnTheSoundScreen() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // getLatestDialog may return null here; the same-reference check below holds either way.
        Dialog shown = ShadowDialog.getLatestDialog(); // the e-mail prompt, if due
        controller.newIntent(MainActivity.Companion.createOpenTimerIntent(app));
        ShadowLooper.idleMainLooper();
        // On the home screen the timer action shows no new dialog.
        assertSame(shown, ShadowDialog.getLatestDialog());

        NavController nav = ((NavHostFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment)).getNavController();
        Bundle args = new Bundle();
        // The first free scene is chosen so navigation reaches the sound screen and not the
        // paywall; if there is no free scene, the arguments stay empty.
        for (SceneRepository.Scene scene : SceneRepository.INSTANCE.getScenes()) {
            if (!scene.isPremium()) {
                args.putInt("scene_id", scene.getScene().getId());
                break;
            }
        }
        nav.navigate(R.id.navigation_sound, args);
        ShadowLooper.idleMainLooper();
        controller.newIntent(MainActivity.Companion.createOpenTimerIntent(app));
        ShadowLooper.idleMainLooper();
        Dialog timer = ShadowDialog.getLatestDialog();
        assertTrue(timer.isShowing());
        // On the sound screen the timer list has twelve entries.
        assertEquals(12, ((AlertDialog) timer).getListView().getAdapter().getCount());
    }

    @Test
    public void startupPromptsFollowTheirCounters() {
        // five plays this week make the upgrade prompt due, but on every 7th launch (three days
        // after the first) the rating prompt comes instead
        for (int i = 0; i < 5; i++) DialogFactory.onPlayStarted();
        // Worked example: a stored count of 6 makes this launch the 7th, and a first launch four
        // days ago is past three days, so the rating prompt takes the place of the upgrade prompt
        // that is due.
        app.getSharedPreferences("key_app_rater", 0).edit().putLong("key_launch_count", 6)
                .putLong("key_date_firstlaunch", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)).apply();
        ActivityController<MainActivity> rated = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertNotNull(rated.get().getSupportFragmentManager().findFragmentByTag("RatingPrompt"));
        // While the rating prompt shows, no prompt-driven paywall starts.
        assertNull(paywallStarted(rated.get(), true));
        rated.pause().stop().destroy();

        // the next launch opens the engine's paywall
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertNull(next.get().getSupportFragmentManager().findFragmentByTag("RatingPrompt"));
        Intent prompt = paywallStarted(next.get(), true);
        assertNotNull(prompt);
        // Opening the paywall from its recorded intent marks it as shown, and the third launch
        // reads that mark.
        Robolectric.buildActivity(SubscriptionActivity.class, prompt).setup();
        settle();
        next.pause().stop().destroy();

        // shown within the last three days: no prompt at the launch after
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertNull(paywallStarted(later, true));
    }

    @Test
    public void aPushPostsItsNotificationWhoseTapOpensTheUiInUse() throws Exception {
        // One service instance handles every message in the test.
        MessagingService service = Robolectric.setupService(MessagingService.class);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Each round sets the preference, posts a message and taps its notification; the tap must
        // open HomeActivity in legacy mode and MainActivity otherwise.
        for (boolean legacy : new boolean[]{false, true}) {
            Preferences.set(Preferences.USE_LEGACY_UI, legacy);
            Bundle data = new Bundle();
            data.putString("gcm.n.e", "1");
            data.putString("gcm.n.title", "Title " + legacy);
            data.putString("gcm.n.body", "Body");
            service.onMessageReceived(new RemoteMessage(data));
            // The title check ties the notification at index 0 to this round's message.
            Notification posted = shadowOf(manager).getAllNotifications().get(0);
            assertEquals("Title " + legacy, shadowOf(posted).getContentTitle().toString());
            assertEquals("Body", shadowOf(posted).getContentText().toString());
            posted.contentIntent.send();
            ShadowLooper.idleMainLooper();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals((legacy ? HomeActivity.class : MainActivity.class).getName(), opened.getComponent().getClassName());
        }
        // a data-only message posts nothing
        manager.cancelAll();
        // An empty bundle carries no notification keys, so nothing is posted.
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
}
