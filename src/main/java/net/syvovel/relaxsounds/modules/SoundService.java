/*
 * Foreground Android service hosting the SoundPlayer that produces the audio. onStartCommand
 * promotes the service to foreground with the notification from the NotificationController, builds
 * a player from the playback module's current sounds if none exists, and starts it. Pause, volume
 * and removal calls are forwarded to the player, and bound clients reach the service through
 * SoundBinder. playbackState is the service's own record of none, playing or stopped, and it is
 * what isPlaying reports.
 */
package net.syvovel.relaxsounds.modules;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import java.util.Set;

import controllers.NotificationController;
import model.SceneSound;
import player.DefaultPlayerFactory;
import player.PlayerConfig;
import player.SoundPlayer;
import app.sounds.SoundEffect;

public class SoundService extends Service {

    public final static int STATE_NONE = 0;
    public final static int STATE_PLAYING = 1;
    public final static int STATE_STOPPED = 2;

    //create binder
    private final IBinder binder = new SoundBinder();
    /**
     * Null before the first start and after releasePlayer; every forwarding method checks for
     * null, so calls then do nothing.
     */
    private SoundPlayer player;
    private int playbackState = STATE_NONE;

    private void createPlayer() {
        // An existing player is faded out over the 500 ms default before being replaced.
        if (player != null) stopWithDefaultFade();
        player = new SoundPlayer(this, createPlayerConfig());

        Set<SceneSound> sounds = ModuleManager.getInstance()
                .getPlayback().getSounds();

        //Set volume for every sound
        for (SceneSound s : sounds) {
            // The new player gets each sound's volume from the playback module's current set.
            player.setSoundVolume(s.getSound(), s.getVolume());
        }
    }

    private void releasePlayer(long fadeDuration) {
        if (player == null) return;
        player.fadeOut(fadeDuration);
        // The reference is dropped as soon as the fade starts, so later calls cannot reach the
        // fading player.
        player = null;
    }

    public void pause() {
        if (player != null) player.pause();
        // Pause keeps the player and marks STOPPED, so a later start command resumes the same
        // player.
        playbackState = STATE_STOPPED;
    }

    public void fadeOut(long fadeDuration) {
        if (player != null) player.fadeOut(fadeDuration);
    }

    public void stopService() {
        playbackState = STATE_STOPPED;
        // Stops the player at once without fading and keeps the reference, unlike stopPlayback.
        if (player != null) player.stop();
        stopForeground(true);
        stopSelf();
    }

    public void applySoundVolume(SoundEffect sound, int volume) {
        if (player != null) player.setSoundVolume(sound, volume);
    }

    public void stopPlayback(long fadeDuration) {
        // Fades out and drops the player, then returns the state to NONE before the service stops
        // itself.
        releasePlayer(fadeDuration);
        playbackState = STATE_NONE;
        stopForeground(true);
        stopSelf();
    }

    public void removeSound(SoundEffect sound) {
        if (player != null) player.removeSound(sound);
    }

    public void applySoundVolumeById(SoundEffect sound, int volume) {
        if (player != null) player.setVolumeById(sound.getId(), volume);
    }

    public class SoundBinder extends Binder {

        SoundService getService() {
            return SoundService.this;
        }
    }

    @Override
    public void onDestroy() {
        stopWithDefaultFade();
        playbackState = STATE_NONE;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (isPlaying()) {
            // A start command while already playing changes nothing and calls startForeground only
            // once.
            return START_STICKY;
        }

        NotificationController controller = ModuleManager.getInstance().getNotifications();

        //Show this service as foreground, with required notification and preventing from stopping
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On API 31+ a foreground start can be refused; the service then returns without
            // creating or starting a player, and its state is unchanged.
            try {
                startForeground(controller.getNotificationId(), controller.createNotification(),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } catch (ForegroundServiceStartNotAllowedException ignored) {
                return START_STICKY;
            }
        } else {
            startForeground(controller.getNotificationId(), controller.createNotification());
        }

        if (player == null) {
            createPlayer();
        }

        player.play();
        playbackState = STATE_PLAYING;

        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    private PlayerConfig createPlayerConfig() {
        return new DefaultPlayerFactory();
    }

    private void stopWithDefaultFade() {
        // 500 ms is the fade used on replacement and on destroy.
        releasePlayer(500L);
    }

    public boolean isPlaying() {
        return playbackState == STATE_PLAYING;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
