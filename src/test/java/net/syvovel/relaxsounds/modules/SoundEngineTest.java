/*
 * Runs the playback engine end to end in one test. Selecting a preset starts playback and requests
 * the sound service, and the service is then built by hand and given that start intent. After that
 * a sound is removed, a short timer runs out and pauses playback, and the sound fragment is hosted
 * on its own. The steps share the singleton module manager, so each step starts from the state the
 * previous one left, and reordering them changes what is playing.
 */
package net.syvovel.relaxsounds.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import net.syvovel.relaxsounds.v2.sound.SoundFragment;
import net.syvovel.watersounds.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import app.sounds.EffectPreset;
import app.sounds.SoundEffect;
import model.SceneSound;

@RunWith(RobolectricTestRunner.class)
public class SoundEngineTest {

    @Test
    public void presetPlaysAndTimerPausesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ModuleManager modules = ModuleManager.getInstance();
        PlaybackModule playback = modules.getPlayback();

        modules.getEffects().selectPresetById(EffectPreset.PERFECT_STORM.getId());
        // Selecting a preset on its own starts the engine with the preset's three sounds and
        // requests SoundService; Robolectric records that start intent instead of running the
        // service.
        assertTrue(playback.isPlaying());
        assertEquals(3, playback.getSounds().size());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SoundService.class.getName(), started.getComponent().getClassName());

        // the service itself, as Android would start it; Robolectric's MediaPlayer needs media info
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SoundService service = Robolectric.buildService(SoundService.class).create().get();
        // Passing the recorded intent runs the service as a real start would; the second call,
        // with start id 2, resumes playback after the pause.
        service.onStartCommand(started, 0, 1);
        assertTrue(service.isPlaying());
        service.pause();
        assertFalse(service.isPlaying());
        service.onStartCommand(started, 0, 2);
        assertTrue(service.isPlaying());

        // removal by a volume-0 sound
        playback.removeSound(new SceneSound(SoundEffect.EFFECT_WIND, 0));
        // The sound is matched by its effect, not its volume, so a volume-0 entry still removes
        // the wind sound: 3 - 1 = 2.
        assertEquals(2, playback.getSounds().size());

        modules.getGong().setInterval(1);
        modules.getTimer().startTimer(3);
        assertTrue(modules.getTimer().isRunning());
        // Four seconds of main-looper time are enough for the timer started with 3 to run out;
        // when it does, the timer stops and playback pauses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(modules.getTimer().isRunning());
        assertFalse(playback.isPlaying());

        // the sound screen on its own
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The fragment goes into a bare activity's content view with commitNow, so its view exists
        // at once, without MainActivity's navigation.
        SoundFragment fragment = new SoundFragment();
        Bundle args = new Bundle();
        // The scene comes in through the arguments under "scene_id", the same key the older screen
        // reads from its intent.
        args.putInt("scene_id", EffectPreset.CALM_BEACH.getId());
        fragment.setArguments(args);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fragment.getView());
        // Opening the fragment plays its scene again after the timer paused playback.
        assertTrue(playback.isPlaying());
        fragment.getView().findViewById(R.id.buttonAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The test checks only that the add button shows a dialog, not what the dialog holds.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
