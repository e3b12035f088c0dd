/*
 * Drives the older scene screen: play and pause, the system volume bar, back navigation, the
 * effect tiles with their picker and mixer, the sleep timer list and the gong interval. Setup
 * opens SoundActivity with the id of the first free scene that has fewer than three effects, as
 * the home list opens it. Every test shares the singleton effects module, so changes to the
 * scene's effect list show both in the module and in the views. Helpers click a view or a dialog
 * row and then drain the main looper, so the UI work a click causes has run before the assertions.
 */
package net.syvovel.relaxsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import app.sounds.SoundItem;
import app.support.Preferences;
import model.EffectVolume;
import model.PresetConfig;
import net.syvovel.relaxsounds.modules.EffectsModule;
import net.syvovel.relaxsounds.modules.ModuleManager;
import net.syvovel.relaxsounds.modules.TimerModule;
import net.syvovel.watersounds.R;

@RunWith(RobolectricTestRunner.class)
public class SoundActivityTest {
    /**
     * The module instance the screen also uses, so assertions read the same state the screen
     * changes.
     */
    private final EffectsModule effects = ModuleManager.getInstance().getEffects();
    private PresetConfig scene;
    private SoundActivity screen;

    /** A free scene with room for another effect, opened as HomeActivity opens it. */
    @Before
    public void openAFreeScene() {
        // Gives every MediaPlayer source an hour of duration, so Robolectric can prepare it and
        // playback does not end during a test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        for (PresetConfig preset : effects.getPresets()) {
            // Fewer than three effects leaves room to add one; if no scene qualifies, scene stays
            // null and building the intent below throws.
            if (!preset.getPreset().isPremium() && preset.getData().getEffectVolumes().size() < 3) {
                scene = preset;
                break;
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoundActivity.class)
                .putExtra("scene_id", scene.getPreset().getId());
        screen = Robolectric.buildActivity(SoundActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void pick(int index) {
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the row at index in the latest dialog's list, passing the position as the id as
        // well.
        list.getListView().performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search for the first visible view tagged with a SoundItem of the wanted premium
     * flag; returns null when there is none.
     */
    private static View findSound(View root, boolean premium) {
        if (root.getTag() instanceof SoundItem && root.getVisibility() == View.VISIBLE
                && ((SoundItem) root.getTag()).isPremium() == premium) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findSound(((ViewGroup) root).getChildAt(i), premium);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void playPauseVolumeAndBackClearTheScene() {
        assertEquals(screen.getString(scene.getTheme().getNameRes()), ((TextView) view(R.id.textTitle)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.btnPause).getVisibility());
        assertEquals(View.GONE, view(R.id.btnPlay).getVisibility());
        click(R.id.btnPause);
        assertFalse(effects.isPlaying());
        assertEquals(View.VISIBLE, view(R.id.btnPlay).getVisibility());
        assertEquals(View.GONE, view(R.id.btnPause).getVisibility());
        click(R.id.btnPlay);
        assertTrue(effects.isPlaying());
        assertEquals(View.VISIBLE, view(R.id.btnPause).getVisibility());
        assertEquals(View.GONE, view(R.id.btnPlay).getVisibility());

        AudioManager audio = screen.getSystemService(AudioManager.class);
        SeekBar volume = (SeekBar) view(R.id.seekBarVolume);
        // The bar has ten steps for each system volume step.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 10, volume.getMax());
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 87, true);
        // Worked example: progress 87 on the bar gives 87 / 10 = 8, so the stream volume is
        // rounded down, not to the nearest step.
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Back clears the selected scene and starts the home screen as it finishes.
        screen.onBackPressed();
        assertNull(effects.getSelectedPreset());
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void effectTilesGrowToThreeThroughThePickerAndTheMixerChangesAndRemovesThem() {
        ViewGroup tiles = (ViewGroup) view(R.id.boxEffects);
        List<EffectVolume> mix = scene.getData().getEffectVolumes();
        // One tile for each effect in the scene's mix.
        assertEquals(mix.size(), tiles.getChildCount());
        // Adds effects through the picker until the mix holds three; after that the add button is
        // hidden.
        while (mix.size() < 3) {
            assertEquals(View.VISIBLE, view(R.id.btn_add_effect).getVisibility());
            click(R.id.btn_add_effect);
            Dialog picker = ShadowDialog.getLatestDialog();
            int before = mix.size();
            // A free sound is picked, so the choice is not sent to the paywall.
            findSound(picker.getWindow().getDecorView(), false).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(before + 1, mix.size());
            assertEquals(mix.size(), tiles.getChildCount());
            // A newly added effect goes to the end of the mix and starts at volume 50.
            assertEquals(50, mix.get(before).getVolume());
        }
        assertEquals(View.GONE, view(R.id.btn_add_effect).getVisibility());

        // a tile opens the mixer; its rows list the newest effect first
        tiles.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        Dialog mixer = ShadowDialog.getLatestDialog();
        assertTrue(mixer.isShowing());
        ViewGroup rows = mixer.findViewById(R.id.sound_boxes);
        // Row 0 is the newest effect, so it maps to mix index 2, the last of the three.
        SeekBar bar = rows.getChildAt(0).findViewById(R.id.volume_bar);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 20, true);
        assertEquals(20, mix.get(2).getVolume());
        SoundItem removed = mix.get(2).getSoundItem();
        rows.getChildAt(0).findViewById(R.id.btn_remove).performClick();
        ShadowLooper.idleMainLooper();
        // Removing from the mixer shrinks both the mix and the tiles to two and shows the add
        // button again.
        assertEquals(2, mix.size());
        assertEquals(2, tiles.getChildCount());
        // Compares by identity: no remaining effect holds the removed SoundItem object.
        for (EffectVolume left : mix) assertFalse(left.getSoundItem() == removed);
        assertEquals(View.VISIBLE, view(R.id.btn_add_effect).getVisibility());
    }

    @Test
    public void timerListStartsCancelsAndTakesACustomDurationAndTheGongButtonSetsItsInterval() {
        TimerModule timer = ModuleManager.getInstance().getTimer();
        click(R.id.btnClock);
        // Picks go by list position: index 2 starts five minutes, index 0 on the running-timer
        // list cancels, and index 1 opens the custom dialog.
        pick(2);
        // Remaining time is counted in seconds: 5 * 60 = 300.
        assertEquals(5 * 60, timer.getRemainingTime());
        assertEquals(View.VISIBLE, view(R.id.boxTimer).getVisibility());
        // While a timer runs, the timer box takes the place of the clock button.
        assertEquals(View.GONE, view(R.id.btnClock).getVisibility());

        click(R.id.btnRunningTimer);
        pick(0);
        assertFalse(timer.isRunning());
        assertEquals(View.GONE, view(R.id.boxTimer).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnClock).getVisibility());

        click(R.id.btnClock);
        pick(1);
        Dialog custom = ShadowDialog.getLatestDialog();
        ((NumberPicker) custom.findViewById(R.id.picker_hours)).setValue(1);
        custom.findViewById(R.id.button_set_timer).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(90 * 60, timer.getRemainingTime());
        assertEquals(View.VISIBLE, view(R.id.boxTimer).getVisibility());

        click(R.id.btnGong);
        pick(3);
        // Gong list index 3 stores an interval of 5, and the button shows it through the
        // gong_minutes string.
        assertEquals(5, (int) Preferences.get(Preferences.GONG_INTERVAL));
        assertEquals(screen.getString(R.string.gong_minutes, 5), ((Button) view(R.id.btnGong)).getText().toString());
    }
}
