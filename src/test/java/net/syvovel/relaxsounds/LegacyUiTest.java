/*
 * Drives the older screens: the home list of scenes, the settings page and the more-apps page. The
 * click helper taps a view, drains the main looper and pops the next start Robolectric recorded,
 * so each assertion reads only the start that tap caused, and null means the tap started nothing.
 * The tests check which activity or URI each row opens, that premium scenes go to the paywall, and
 * that leaving the legacy UI clears the task and resets the preference.
 */
package net.syvovel.relaxsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.sounds.AppConfig;
import app.support.Preferences;
import model.PresetConfig;
import net.syvovel.relaxsounds.modules.ModuleManager;
import net.syvovel.relaxsounds.v2.MainActivity;
import net.syvovel.relaxsounds.v2.SubscriptionActivity;
import net.syvovel.watersounds.R;

@RunWith(RobolectricTestRunner.class)
public class LegacyUiTest {

    /**
     * Each call consumes one recorded start, so taps are checked in the order they are made.
     */
    private static Intent click(Activity activity, View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        // Fails on implicit intents such as store or mail links, which carry a data URI instead of
        // a component; those are checked through getDataString.
        return intent.getComponent().getClassName();
    }

    @Test
    public void homeListsTheScenesAndOpensASceneThePaywallSettingsAndMoreSounds() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // Measuring the list eight screens tall makes RecyclerView bind every row at once; at a
        // normal height only the rows on screen would exist as children.
        list.measure(1080, 1920 * 8);
        list.layout(0, 0, 1080, 1920 * 8);
        List<PresetConfig> scenes = ModuleManager.getInstance().getEffects().getPresets();
        List<View> rows = new ArrayList<>();
        View more = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.textTitle);
            // Only scene rows have a title, so other rows such as the more-apps entry are skipped,
            // and scene rows are matched to presets by position, which requires the list to keep
            // preset order.
            if (title != null) {
                PresetConfig scene = scenes.get(rows.size());
                assertEquals(home.getString(scene.getTheme().getNameRes()), title.getText().toString());
                // The lock icon is shown exactly for the premium scenes.
                assertEquals(scene.getPreset().isPremium(), row.findViewById(R.id.imageLock).getVisibility() == View.VISIBLE);
                rows.add(row);
            }
            if (row.findViewById(R.id.new_app_badge) != null) more = row;
        }
        // Eighteen titled rows, one for each scene the test expects.
        assertEquals(18, rows.size());

        int free = 0;
        while (scenes.get(free).getPreset().isPremium()) free++;
        int premium = 0;
        while (!scenes.get(premium).getPreset().isPremium()) premium++;
        Intent sound = click(home, rows.get(free));
        assertEquals(SoundActivity.class.getName(), target(sound));
        // The scene screen receives the preset id under "scene_id"; -1 stands for a missing extra.
        assertEquals(scenes.get(free).getPreset().getId(), sound.getIntExtra("scene_id", -1));
        // A premium scene opens the paywall instead of the scene screen.
        assertEquals(SubscriptionActivity.class.getName(), target(click(home, rows.get(premium))));
        assertEquals(SettingsActivity.class.getName(), target(click(home, home.findViewById(R.id.settings_button))));
        // more stays null if no row carries the badge, and the test fails here.
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(MoreAppsActivity.class.getName(), target(click(home, more)));
    }

    @Test
    public void settingsRowsOpenTheirPagesAndNewDesignReturnsToMainActivity() {
        // Legacy mode is switched on first, so the new-design row has a setting to turn off.
        Preferences.set(Preferences.USE_LEGACY_UI, true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(SubscriptionActivity.class.getName(),
                target(click(settings, settings.findViewById(R.id.menu_item_ad_free_version))));
        assertEquals(MoreAppsActivity.class.getName(),
                target(click(settings, settings.findViewById(R.id.menu_item_more_free_apps))));
        assertEquals("market://details?id=" + settings.getPackageName(),
                click(settings, settings.findViewById(R.id.menu_item_rate_us)).getDataString());
        assertEquals("mailto:contact@support.example",
                click(settings, settings.findViewById(R.id.menu_item_contact_us)).getDataString());
        assertEquals("https://help.example/hc/en-us", click(settings, settings.findViewById(R.id.help_and_faq)).getDataString());
        assertEquals("https://publisher.example/terms-of-service/",
                click(settings, settings.findViewById(R.id.text_terms_of_service)).getDataString());
        assertEquals("https://publisher.example/sounds/acknowledgement.html",
                click(settings, settings.findViewById(R.id.acknowledgements)).getDataString());
        settings.findViewById(R.id.menu_item_language).performClick();
        // The language row opens an AlertDialog instead of starting an activity, so the dialog's
        // item count is compared with the configured language count.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(AppConfig.getInstance().getLanguages().length, picker.getListView().getAdapter().getCount());
        picker.dismiss();

        // Switching to the new design starts MainActivity with CLEAR_TASK, turns the legacy
        // preference off and finishes settings, so back cannot return to the old screens.
        Intent main = click(settings, settings.findViewById(R.id.menu_item_new_ui));
        assertEquals(MainActivity.class.getName(), target(main));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(Preferences.get(Preferences.USE_LEGACY_UI));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void moreAppsRowsOpenTheirStorePages() {
        MoreAppsActivity more = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        // rows and packages are parallel arrays: row i must open the store page of package i.
        int[] rows = {R.id.relaxio_box, R.id.lullabo_box, R.id.baby_sleep_box};
        String[] packages = {"net.relaxio.relaxio", "net.relaxio.lullabo", "net.relaxio.babysleep"};
        for (int i = 0; i < rows.length; i++) {
            Intent store = click(more, more.findViewById(rows[i]));
            assertNotNull(store);
            assertEquals("market://details?id=" + packages[i], store.getDataString());
        }
    }

    @Test
    public void storeLinksOpenNothingWithoutAStoreApp() {
        // With checkActivities on, Robolectric refuses intents that no installed activity
        // resolves; with no store app present, a null start shows the store taps are dropped
        // without an exception reaching the test.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MoreAppsActivity more = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        assertNull(click(more, more.findViewById(R.id.relaxio_box)));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertNull(click(settings, settings.findViewById(R.id.menu_item_rate_us)));
    }
}
