/*
 * Exercises the sound screen of the new UI with the real module singleton and Robolectric's media
 * players and notification manager. Before each test the modules are reinstalled, each media
 * source reports a day-long length, and every player created is collected in creation order. Tests
 * then open a scene from home and, where sound must play, hand the last service start to a
 * SoundService built by hand. They check player state, volumes, saved mixes, the sleep timer, the
 * gong and the notification's actions. Looper idling with a set duration advances the clock that
 * drives the timer's ticks.
 */
package net.syvovel.relaxsounds.v2.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.sounds.EffectPreset;
import app.sounds.SoundItem;
import app.support.Preferences;
import app.support.TimeFormatter;
import model.EffectVolume;
import model.PresetConfig;
import net.syvovel.relaxsounds.SoundActivity;
import net.syvovel.relaxsounds.modules.ModuleManager;
import net.syvovel.relaxsounds.modules.PlaybackModule;
import net.syvovel.relaxsounds.modules.SoundService;
import net.syvovel.relaxsounds.modules.TimerModule;
import net.syvovel.relaxsounds.v2.MainActivity;
import net.syvovel.relaxsounds.v2.SubscriptionActivity;
import net.syvovel.watersounds.R;
import notifications.NotificationChannels;

/** The sound screen of the new UI, its mixer, sleep timer, gong and playback notification. */
@RunWith(RobolectricTestRunner.class)
public class SoundScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener in creation order; the helpers below search it by raw resource
     * id.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Set by openScene; the gong-off test never opens a screen and leaves it unset.
     */
    private MainActivity main;

    @Before
    public void startAsTheAppDoes() throws Exception {
        installModules();
        // the sounds loop: a long length keeps the clock from looping them many times
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(24 * 3600_000, 0));
        // Every player is recorded as it is made, including players that are later released, so
        // counts include earlier sounds.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** ModuleManager outlives a test method and an app start: installed again as MyApplication does. */
    private void installModules() throws Exception {
        // The static singleton is cleared through reflection so that install builds a new manager
        // that reloads its state from storage.
        Field instance = ModuleManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ModuleManager.install(app);
        // The playback module is read once right after install, before any screen opens.
        ModuleManager.getInstance().getPlayback();
    }

    private static PlaybackModule playback() {
        return ModuleManager.getInstance().getPlayback();
    }

    private static TimerModule timer() {
        return ModuleManager.getInstance().getTimer();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static void idleFor(int seconds) {
        // Unlike idle(), this moves the looper clock forward, so delayed tasks such as timer ticks
        // run as time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private NavHostFragment host() {
        return (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    private NavController nav() {
        return host().getNavController();
    }

    /** Home, then a tap on the scene's tile. */
    private View openScene(int title) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // A height of eight screens attaches every tile, so the scene's tile exists as a child
        // wherever it sits in the list.
        list.measure(1080, 1920 * 8);
        list.layout(0, 0, 1080, 1920 * 8);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.textName);
            // Every tile whose label matches the title is tapped; the destination check below
            // shows the tap reached the sound screen.
            if (name != null && name.getText().toString().equals(app.getString(title))) list.getChildAt(i).performClick();
        }
        idle();
        assertEquals(R.id.navigation_sound, nav().getCurrentDestination().getId());
        // Returns the root view of the fragment the nav host is showing, so tests can find the
        // screen's buttons in it.
        return host().getChildFragmentManager().getPrimaryNavigationFragment().requireView();
    }

    /** SoundService gets the last start the app sent, bound as the playback module binds it. */
    private SoundService startService() {
        Intent started = null;
        // Pending starts are drained and only the last kept, since earlier starts from the same
        // run are superseded.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) started = next;
        assertEquals(SoundService.class.getName(), started.getComponent().getClassName());
        SoundService service = Robolectric.buildService(SoundService.class, started).create().get();
        // Robolectric records bindings without connecting them, so the test hands this service's
        // binder to each recorded connection itself.
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(started.getComponent(), service.onBind(started));
        }
        // Start id 1 is the first delivery; later starts in the tests are delivered by hand with
        // id 2.
        service.onStartCommand(started, 0, 1);
        return service;
    }

    /** The last player made for a raw sound. */
    private MediaPlayer player(int res) {
        MediaPlayer found = null;
        // Keeps the last match, so after a restart or a re-add the newest player for a resource is
        // the one checked.
        for (MediaPlayer p : players) if (shadowOf(p).getSourceResId() == res) found = p;
        return found;
    }

    private float volumeOf(int res) {
        // Only the left channel is read; the tests set and expect one volume for both channels.
        return shadowOf(player(res)).getLeftVolume();
    }

    private int count(int res) {
        int n = 0;
        for (MediaPlayer p : players) if (shadowOf(p).getSourceResId() == res) n++;
        return n;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A tap on a row of the list dialog on top. */
    private static void choose(int row) {
        // A null view is passed; the dialog's list handles the tap by position and id alone.
        dialog().getListView().performItemClick(null, row, row);
        idle();
    }

    private static void send(PendingIntent intent) throws Exception {
        intent.send();
        idle();
    }

    private Notification notification() {
        // Notification id 1 is where the playback notification is shown; null means it was
        // cancelled.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    private static int volume(EffectPreset scene, SoundItem item) {
        for (PresetConfig config : ModuleManager.getInstance().getEffects().getPresets()) {
            if (config.getPreset() == scene) {
                for (EffectVolume effect : config.getData().getEffectVolumes()) {
                    if (effect.getSoundItem() == item) return effect.getVolume();
                }
            }
        }
        // -1 means the scene has no saved entry for that sound, which the mixer tests use to prove
        // a removal.
        return -1;
    }

    @Test
    public void aHomeScenePlaysItsSoundsPausesSetsTheVolumeAndClosesHome() {
        View screen = openScene(R.string.perfect_storm);
        SoundService service = startService();
        // Three players are made: the scene's main sound and its two effects.
        assertEquals(3, players.size());
        int[][] expected = {{R.raw.main_perfect_storm, 80}, {R.raw.effect_thunders_heavy, 60}, {R.raw.effect_wind, 40}};
        for (int[] sound : expected) {
            assertTrue(player(sound[0]).isPlaying() && player(sound[0]).isLooping());
            // Saved volumes are percentages, so 80 becomes a player volume of 0.80, 60 becomes
            // 0.60 and 40 becomes 0.40.
            assertEquals(sound[1] / 100f, volumeOf(sound[0]), 0.001f);
        }

        View playPause = screen.findViewById(R.id.buttonPlayPause);
        playPause.performClick();
        idle();
        assertFalse(playback().isPlaying());
        assertFalse(player(R.raw.main_perfect_storm).isPlaying());
        playPause.performClick();
        idle();
        assertTrue(playback().isPlaying());
        // Resuming sends a new start to the service, which Robolectric only records, so it is
        // delivered here before the players are checked.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertTrue(player(R.raw.effect_wind).isPlaying());

        SeekBar slider = screen.findViewById(R.id.seekbarVolume);
        // The slider sets the device's music stream volume, not the players' volumes; the
        // assertion pins progress 87 to stream level 8.
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 87, true);
        assertEquals(8, app.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));

        screen.findViewById(R.id.buttonClose).performClick();
        idle();
        assertEquals(R.id.navigation_home, nav().getCurrentDestination().getId());
        assertFalse(playback().isPlaying());
        assertTrue(playback().getSounds().isEmpty());
        // Closing the screen stops playback, empties the sound list and has the service stop
        // itself.
        assertTrue(shadowOf(service).isStoppedBySelf());

        // a scene id that no preset has leaves the sound screen at once
        nav().navigate(R.id.navigation_sound, new SoundFragmentArgs(999).toBundle());
        idle();
        // No playback is started for the unknown id.
        assertEquals(R.id.navigation_home, nav().getCurrentDestination().getId());
        assertFalse(playback().isPlaying());
    }

    @Test
    public void anEffectOpensTheMixerWhoseChangesAreSavedPerSceneAndComeBackAfterARestart() throws Exception {
        View screen = openScene(R.string.perfect_storm);
        startService();
        ViewGroup effects = screen.findViewById(R.id.containerSounds);
        // The container holds one view per effect; the main sound has no view here.
        assertEquals(2, effects.getChildCount());
        effects.getChildAt(0).performClick();
        idle();
        AlertDialog mixer = dialog();
        assertTrue(mixer.isShowing());

        // rows come newest first: wind, then heavy thunders
        ViewGroup rows = mixer.findViewById(R.id.sound_boxes);
        SeekBar wind = rows.getChildAt(0).findViewById(R.id.volume_bar);
        // Progress 70 maps to a player volume of 0.7, and the sound keeps playing while it
        // changes.
        shadowOf(wind).getOnSeekBarChangeListener().onProgressChanged(wind, 70, true);
        assertEquals(0.7f, volumeOf(R.raw.effect_wind), 0.001f);
        assertTrue(player(R.raw.effect_wind).isPlaying());
        rows.getChildAt(1).findViewById(R.id.btn_remove).performClick();
        idle();
        assertEquals(1, effects.getChildCount());
        // A removed effect's player is released, which Robolectric reports as the END state, and
        // the saved mix loses its entry.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(R.raw.effect_thunders_heavy)).getState());
        assertEquals(-1, volume(EffectPreset.PERFECT_STORM, SoundItem.THUNDERS_HEAVY));

        // the picker leaves out the scene's own sounds
        View addBox = mixer.findViewById(R.id.add_new_sound_box);
        addBox.performClick();
        idle();
        View picker = dialog().findViewById(R.id.sound_boxes_root);
        assertNull(picker.findViewWithTag(SoundItem.WIND));
        // The picker's views are found by their SoundItem tags, so a missing tag means that sound
        // is not offered.
        assertNull(picker.findViewWithTag(SoundItem.RAIN_NORMAL));
        // a premium sound opens the paywall, a free one joins the mix at 50
        picker.findViewWithTag(SoundItem.FLUTE).performClick();
        idle();
        // The premium sound is not added, as the -1 that follows shows.
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(-1, volume(EffectPreset.PERFECT_STORM, SoundItem.FLUTE));
        picker.findViewWithTag(SoundItem.THUNDERS_HEAVY).performClick();
        idle();
        // A newly added free sound is saved at volume 50 and its player plays at 0.5.
        assertEquals(50, volume(EffectPreset.PERFECT_STORM, SoundItem.THUNDERS_HEAVY));
        assertEquals(0.5f, volumeOf(R.raw.effect_thunders_heavy), 0.001f);
        assertEquals(2, effects.getChildCount());
        // a third effect fills the mix
        assertEquals(View.VISIBLE, addBox.getVisibility());
        addBox.performClick();
        idle();
        dialog().findViewById(R.id.sound_boxes_root).findViewWithTag(SoundItem.BIRDS).performClick();
        idle();
        // With three effects in the mix, the add box is hidden, so no further sound can be added.
        assertEquals(View.GONE, addBox.getVisibility());

        // the next start finds the mix saved for this scene only
        installModules();
        // Players from the first start are dropped, so the lookups below see only players made by
        // the new start.
        players.clear();
        openScene(R.string.perfect_storm);
        startService();
        assertEquals(0.7f, volumeOf(R.raw.effect_wind), 0.001f);
        assertEquals(0.5f, volumeOf(R.raw.effect_thunders_heavy), 0.001f);
        assertEquals(0.5f, volumeOf(R.raw.effect_birds), 0.001f);
        // Four players: the main sound plus the three saved effects.
        assertEquals(4, players.size());
        // The calm beach scene keeps its seagulls at 40, showing the edits were saved for the
        // storm scene only.
        assertEquals(40, volume(EffectPreset.CALM_BEACH, SoundItem.SEAGULLS));
    }

    @Test
    public void aTimerChoiceCountsDownOnScreenAndStopsTheSoundAtZero() {
        View screen = openScene(R.string.perfect_storm);
        startService();
        screen.findViewById(R.id.buttonTimer).performClick();
        idle();
        choose(2); // 5 minutes
        TextView left = screen.findViewById(R.id.textTimer);
        // Five minutes shows as 05:00; under an hour the hours part is left out.
        assertEquals("05:00", left.getText().toString());
        idleFor(60);
        // After 60 of the 300 seconds, about 240 remain; the bound of 250 allows a few seconds of
        // lag in the ticks.
        assertTrue(timer().getRemainingTime() < 250);
        assertEquals(TimeFormatter.formatDuration(timer().getRemainingTime()), left.getText().toString());
        // Another 300 seconds passes well beyond the roughly 240 left, so the timer has run out.
        idleFor(300);
        assertFalse(timer().isRunning());
        assertFalse(playback().isPlaying());
        assertFalse(player(R.raw.main_perfect_storm).isPlaying());
        // At zero the timer stops, playback and the main player stop, and the countdown label is
        // hidden.
        assertEquals(View.GONE, left.getVisibility());
    }

    @Test
    public void aCustomDurationRunsAndNoTimerCancelsIt() {
        View screen = openScene(R.string.calm_beach);
        screen.findViewById(R.id.buttonTimer).performClick();
        idle();
        choose(2); // 5 minutes, replaced by the custom duration
        screen.findViewById(R.id.buttonTimer).performClick();
        idle();
        // Row 1 opens the custom-duration dialog instead of starting a preset time.
        choose(1);
        AlertDialog custom = dialog();
        ((NumberPicker) custom.findViewById(R.id.picker_hours)).setValue(1);
        ((NumberPicker) custom.findViewById(R.id.picker_minutes)).setValue(15);
        custom.findViewById(R.id.button_set_timer).performClick();
        idle();
        assertFalse(custom.isShowing());
        // One hour and fifteen minutes is 75 × 60 = 4500 seconds, and it is shown as 1:15:00.
        assertEquals(75 * 60, timer().getRemainingTime());
        TextView left = screen.findViewById(R.id.textTimer);
        assertEquals("1:15:00", left.getText().toString());
        idleFor(10);
        // After 10 seconds at most 10 have been counted, so the custom timer replaced the
        // five-minute one rather than adding to it.
        assertTrue(timer().getRemainingTime() >= 75 * 60 - 10);

        screen.findViewById(R.id.buttonTimer).performClick();
        idle();
        // Row 0 cancels the running timer.
        choose(0);
        assertFalse(timer().isRunning());
        assertEquals(View.GONE, left.getVisibility());
        // Letting the full 75 minutes pass leaves playback running, so the cancelled timer fired
        // nothing.
        idleFor(75 * 60);
        assertTrue(playback().isPlaying());
    }

    @Test
    public void theGongRingsOnceWhenTheTimeLeftReachesItsInterval() {
        View screen = openScene(R.string.perfect_storm);
        Button gong = screen.findViewById(R.id.buttonGong);
        gong.performClick();
        idle();
        choose(1); // 1 minute
        assertEquals(app.getString(R.string.gong_minutes, 1), gong.getText().toString());
        screen.findViewById(R.id.buttonTimer).performClick();
        idle();
        choose(2); // 5 minutes
        // The clock moves one second at a time, so the test sees the exact tick where the time
        // left meets the one-minute interval.
        while (timer().getRemainingTime() > 60) {
            assertEquals(0, count(R.raw.gong_bell));
            idleFor(1);
        }
        assertEquals(60, timer().getRemainingTime());
        // At 60 seconds left, exactly one gong player exists and it is playing.
        assertEquals(1, count(R.raw.gong_bell));
        assertTrue(player(R.raw.gong_bell).isPlaying());
        idleFor(60);
        // Another minute, down to zero, makes no second gong player, so the gong rings once per
        // timer.
        assertEquals(1, count(R.raw.gong_bell));
    }

    @Test
    public void theGongStaysSilentWhenOffOrPaused() {
        ModuleManager modules = ModuleManager.getInstance();
        // No screen is opened; the scene is chosen on the module directly and playback is never
        // started.
        modules.getEffects().selectPresetById(EffectPreset.CALM_BEACH.getId());
        // An interval of -1 turns the gong off, and the 30-second timer then runs out.
        modules.getGong().setInterval(-1);
        timer().startTimer(30);
        idleFor(31);
        assertFalse(playback().isPlaying());
        modules.getGong().setInterval(1);
        timer().startTimer(30);
        idleFor(31);
        // With playback not playing, a second 30-second timer with a one-minute interval creates
        // no gong player.
        assertEquals(0, count(R.raw.gong_bell));
    }

    @Test
    public void whilePlayingTheNotificationDrivesPlaybackAndTheTimerAndOpensTheUi() throws Exception {
        openScene(R.string.perfect_storm);
        SoundService service = startService();
        Notification shown = notification();
        // The notification is posted on the sounds channel, and its first action reads Pause while
        // sound plays.
        assertEquals(NotificationChannels.CHANNEL_SOUNDS, shown.getChannelId());
        assertEquals(app.getString(R.string.notification_pause), shown.actions[0].title.toString());

        // The first action toggles playback; the notification is rebuilt so that its label
        // switches between Pause and Play.
        send(shown.actions[0].actionIntent);
        assertFalse(playback().isPlaying());
        assertFalse(player(R.raw.main_perfect_storm).isPlaying());
        shown = notification();
        assertEquals(app.getString(R.string.notification_play), shown.actions[0].title.toString());
        send(shown.actions[0].actionIntent);
        assertTrue(playback().isPlaying());
        // Resuming from the notification sends a new service start, delivered by hand as in the
        // first test.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertTrue(player(R.raw.main_perfect_storm).isPlaying());

        shown = notification();
        send(shown.contentIntent);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // With no timer running, the third action opens MainActivity with an action that asks for
        // the timer dialog.
        send(shown.actions[2].actionIntent);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ACTION_OPEN_TIMER", opened.getAction());

        // Once a timer runs and a tick passes, the third action is rebuilt as Cancel timer.
        timer().startTimer(600);
        idleFor(1);
        shown = notification();
        assertEquals(app.getString(R.string.notification_cancel_timer), shown.actions[2].title.toString());
        send(shown.actions[2].actionIntent);
        assertFalse(timer().isRunning());

        // The second action, taken from the notification built after the timer started, stops
        // playback and removes the notification.
        send(shown.actions[1].actionIntent);
        assertFalse(playback().isPlaying());
        assertNull(notification());

        // while the classic look is on, the rebuilt notification opens the older sound screen
        Preferences.set(Preferences.USE_LEGACY_UI, true);
        // Sending the old first action plays again, and the notification is rebuilt while the
        // classic-look preference is on.
        send(shown.actions[0].actionIntent);
        shown = notification();
        send(shown.contentIntent);
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SoundActivity.class.getName(), opened.getComponent().getClassName());
        // In the classic look, the notification opens SoundActivity and marks in an extra that it
        // came from the notification.
        assertTrue(opened.getBooleanExtra("EXTRA_OPENED_FROM_NOTIFICATION", false));
        send(shown.actions[2].actionIntent);
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SoundActivity.class.getName(), opened.getComponent().getClassName());
        // The timer action also opens SoundActivity, this time with an extra asking it to show the
        // timer dialog.
        assertTrue(opened.getBooleanExtra("EXTRA_OPEN_TIMER_DIALOG", false));
    }
}
