/*
 * Walks the first start of the app end to end: the launcher intent opens onboarding, Next goes to
 * the paywall, Back from the paywall goes home, and a free scene on home opens the sound screen.
 * Each step takes the intent that the previous activity recorded and builds the next activity from
 * it by hand, because Robolectric records started activities without launching them. Home must
 * list the repository's 18 scenes in order, with a lock shown exactly on the premium ones.
 */
package net.syvovel.relaxsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.sounds.EffectPreset;
import net.syvovel.relaxsounds.modules.ModuleManager;
import net.syvovel.relaxsounds.v2.MainActivity;
import net.syvovel.relaxsounds.v2.SubscriptionActivity;
import net.syvovel.relaxsounds.v2.home.SceneRepository;
import net.syvovel.relaxsounds.v2.onboarding.OnboardingActivity;
import net.syvovel.watersounds.R;
import subscription.SubscriptionFragment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Builds the activity through create, start and resume, then idles the main looper so that
     * posted work, such as fragment transactions, has run.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void launcherLeadsThroughThePaywallToHomeAndAFreeSceneOpensItsSound() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The manifest must make MyApplication the application class and OnboardingActivity the
        // launcher activity.
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(OnboardingActivity.class.getName(), launch.getComponent().getClassName());

        // onboarding: Next opens the paywall of the onboarding flow (ads can show for an unpaid user)
        OnboardingActivity onboarding = open(OnboardingActivity.class, launch);
        onboarding.findViewById(R.id.buttonNext).performClick();
        // Next finishes onboarding, so Back from the paywall cannot return to it.
        assertTrue(onboarding.isFinishing());
        Intent paywallIntent = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), paywallIntent.getComponent().getClassName());

        // the paywall shows the standard plan; Back leads to MainActivity
        SubscriptionActivity paywall = open(SubscriptionActivity.class, paywallIntent);
        boolean shown = false;
        // Passes when any fragment is a visible SubscriptionFragment.
        for (Fragment f : paywall.getSupportFragmentManager().getFragments()) {
            shown |= f instanceof SubscriptionFragment && f.isVisible();
        }
        assertTrue(shown);
        paywall.onBackPressed();
        Intent mainIntent = shadowOf(paywall).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

        // home: the 18 named scenes, with a lock on premium ones
        MainActivity main = open(MainActivity.class, mainIntent);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Laying out at eight screens high lets the list bind enough rows that its children
        // include every scene the test counts.
        list.measure(1080, 1920 * 8);
        list.layout(0, 0, 1080, 1920 * 8);
        List<String> names = new ArrayList<>();
        RecyclerView.ViewHolder freeScene = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.textName);
            // Only rows with a name view count as scenes, so other rows in the list are skipped.
            if (name != null) {
                names.add(name.getText().toString());
                boolean locked = list.getChildAt(i).findViewById(R.id.imageLock).getVisibility() == android.view.View.VISIBLE;
                // The n-th named row is matched with the n-th repository scene, so the list must
                // keep the repository's order.
                SceneRepository.Scene scene = SceneRepository.INSTANCE.getScenes().get(names.size() - 1);
                // The lock must be visible exactly when the scene is premium.
                assertEquals(scene.isPremium(), locked);
                // Keeps the first unlocked row to click later.
                if (!locked && freeScene == null) freeScene = list.getChildViewHolder(list.getChildAt(i));
            }
        }
        assertEquals(18, names.size());
        // The first scene must be the one named by the perfect_storm string.
        assertEquals(app.getString(R.string.perfect_storm), names.get(0));
        assertNotNull(freeScene);

        // a free scene opens the sound screen for its preset
        SceneRepository.Scene chosen = SceneRepository.INSTANCE.getScenes().get(names.indexOf(
                ((TextView) freeScene.itemView.findViewById(R.id.textName)).getText().toString()));
        freeScene.itemView.performClick();
        // The click's navigation runs on the main looper, so it must be idled before the
        // controller is read.
        ShadowLooper.idleMainLooper();
        NavController nav = ((NavHostFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment)).getNavController();
        assertEquals(R.id.navigation_sound, nav.getCurrentDestination().getId());
        // The sound screen gets the scene's id as its scene_id argument.
        assertEquals(chosen.getScene().getId(), nav.getCurrentBackStackEntry().getArguments().getInt("scene_id"));
        // The click must also make the scene's preset the one selected in ModuleManager.
        assertEquals(chosen.getScene(), ModuleManager.getInstance().getEffects().getSelectedPreset().getPreset());
    }
}
