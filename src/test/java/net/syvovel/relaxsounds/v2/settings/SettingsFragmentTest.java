/*
 * Checks the settings screen of the new UI, reached from home the way a user reaches it. The
 * screen is opened once through openSettings, and each row is then tapped. Each tap's recorded
 * activity start is checked for its target, action, data or flags. Separate tests cover a premium
 * owner's rows, a language change that recreates the activity and stays on settings, and the rate
 * row when no store app can take the intent.
 */
package net.syvovel.relaxsounds.v2.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.Arrays;

import app.sounds.AppConfig;
import app.support.Language;
import app.support.Preferences;
import net.syvovel.relaxsounds.HomeActivity;
import net.syvovel.relaxsounds.MoreAppsActivity;
import net.syvovel.relaxsounds.v2.MainActivity;
import net.syvovel.relaxsounds.v2.SubscriptionActivity;
import net.syvovel.watersounds.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /** Home, then the settings button in the list's header, as a user gets there. */
    private static ActivityController<MainActivity> openSettings() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        // One screen of layout attaches the list header, where the settings button lives.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        controller.get().findViewById(R.id.buttonSettings).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Every test starts from this check, so a failure here means navigation to settings broke,
        // not the row being tested.
        assertEquals(R.id.navigation_settings, destination(controller.get()));
        return controller;
    }

    /**
     * Reads the nav host's current destination id; it is used both before and after recreation.
     */
    private static int destination(MainActivity main) {
        return ((NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment))
                .getNavController().getCurrentDestination().getId();
    }

    /**
     * Each read takes one entry from the recorded starts, so a tap that starts nothing returns
     * null rather than an older intent.
     */
    private static Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensItsPageAndClassicLookRestartsInHomeActivity() {
        MainActivity main = openSettings().get();
        // With no premium set, the manage row is hidden and the upgrade and more-apps rows are
        // shown.
        assertEquals(View.GONE, main.findViewById(R.id.buttonManageSubscription).getVisibility());
        assertEquals(SubscriptionActivity.class.getName(), click(main, R.id.buttonUpgrade).getComponent().getClassName());
        assertEquals(MoreAppsActivity.class.getName(), click(main, R.id.buttonMoreApps).getComponent().getClassName());
        Intent rate = click(main, R.id.buttonRate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), rate.getDataString());
        Intent mail = click(main, R.id.buttonContact);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@support.example", mail.getDataString());
        assertEquals("https://helpdesk.example/hc/en-us", click(main, R.id.buttonHelpAndFaq).getDataString());
        assertEquals("https://vendor.example/terms-of-service/", click(main, R.id.buttonTerms).getDataString());
        assertEquals("https://vendor.example/soundsleep/acknowledgement.html",
                click(main, R.id.buttonAcknowledgements).getDataString());

        Intent home = click(main, R.id.buttonLegacyUi);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Masking with both flags checks that both are set whatever other flags are present, so
        // the classic screen starts in a cleared task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                home.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // The choice is stored, so later launches can pick the classic look from the preference.
        assertTrue(Preferences.get(Preferences.USE_LEGACY_UI));
        assertTrue(main.isFinishing());
    }

    @Test
    public void anOwnerSeesManageSubscriptionInsteadOfUpgradeAndMoreApps() {
        // The premium flag must be set before the activity is built, so the rows are hidden or
        // shown as the screen first binds.
        Preferences.setPremium(true);
        MainActivity main = openSettings().get();
        assertEquals(View.GONE, main.findViewById(R.id.buttonUpgrade).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.buttonMoreApps).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttonManageSubscription).getVisibility());
        Intent manage = click(main, R.id.buttonManageSubscription);
        // The manage row opens the store's subscription page for this app's own package.
        assertEquals("https://play.google.com/store/account/subscriptions?package=" + main.getPackageName(),
                manage.getDataString());
    }

    @Test
    public void aPickedLanguageIsStoredAndTheScreenComesBackInIt() {
        ActivityController<MainActivity> controller = openSettings();
        MainActivity before = controller.get();
        assertEquals(before.getString(R.string.native_lang_english),
                ((TextView) before.findViewById(R.id.buttonLanguage)).getText().toString());
        before.findViewById(R.id.buttonLanguage).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's rows follow the order of AppConfig's language array, so the row to tap is
        // the index of GERMAN in that array.
        int german = Arrays.asList(AppConfig.getInstance().getLanguages()).indexOf(Language.GERMAN);
        picker.getListView().performItemClick(null, german, german);
        // Three seconds of looper time let the activity recreation run before the checks.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertEquals("de", Preferences.getString(Preferences.LANGUAGE));
        MainActivity after = controller.get();
        // The controller now holds a different instance, showing that the language change
        // recreated the activity.
        assertNotSame(before, after);
        assertEquals("de", after.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Recreation restores the back stack, so the user lands on settings again, with its label
        // now in German.
        assertEquals(R.id.navigation_settings, destination(after));
        assertEquals(after.getString(R.string.native_lang_german),
                ((TextView) after.findViewById(R.id.buttonLanguage)).getText().toString());
    }

    @Test
    public void rateOpensNothingWithoutAStoreApp() {
        MainActivity main = openSettings().get();
        // With this check on, Robolectric resolves each started intent and throws
        // ActivityNotFoundException when no activity matches, so nothing is recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Starts left over from opening the screen are cleared, so the null below can only come
        // from the rate tap.
        shadowOf(main).clearNextStartedActivities();
        // A null here, with the screen still on settings, shows the failed start was handled and
        // nothing else was launched.
        assertNull(click(main, R.id.buttonRate));
        assertEquals(R.id.navigation_settings, destination(main));
    }
}
