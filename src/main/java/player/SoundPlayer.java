/*
 * A sound's player is created the first time the sound gets a volume, and it stays until the sound
 * is removed, stopped or faded out. play and pause act on every current player. The volumes map
 * keeps each sound's last set volume, so fadeOut can scale from it.
 */
package player;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

import app.sounds.SoundEffect;
import app.support.CountdownTimer;

/**
 * One looping MediaPlayer per sound, keyed by the sound's id. Volumes are 0-100.
 */
public class SoundPlayer {

    private final Context context;
    private final PlayerConfig config;
    private final Map<Integer, MediaPlayer> players = new HashMap<>();
    private final Map<Integer, Integer> volumes = new HashMap<>();
    private boolean playing;
    private CountdownTimer fade;

    public SoundPlayer(Context context, PlayerConfig config) {
        this.context = context;
        this.config = config;
    }

    /**
     * Adds the sound if it is not there yet; it starts at once while the others play.
     */
    public void setSoundVolume(SoundEffect sound, int volume) {
        MediaPlayer player = players.get(sound.getId());
        if (player == null) {
            player = config.createPlayer(context, sound);
            players.put(sound.getId(), player);
            if (playing) player.start();
        }
        setVolumeById(sound.getId(), volume);
    }

    /**
     * Ignores ids with no player, so a volume is never stored for a sound that was not added.
     * Example: 50 becomes 0.5 on both channels.
     */
    public void setVolumeById(int id, int volume) {
        MediaPlayer player = players.get(id);
        if (player == null) return;
        volumes.put(id, volume);
        player.setVolume(volume / 100f, volume / 100f);
    }

    public void removeSound(SoundEffect sound) {
        volumes.remove(sound.getId());
        MediaPlayer player = players.remove(sound.getId());
        // The player leaves the map before release, so no later call reaches a released player.
        if (player != null) player.release();
    }

    public void play() {
        playing = true;
        for (MediaPlayer player : players.values()) player.start();
    }

    public void pause() {
        playing = false;
        for (MediaPlayer player : players.values()) player.pause();
    }

    /**
     * Cancels any fade first, so its ticks do not touch released players; afterwards the next
     * setSoundVolume builds fresh players.
     */
    public void stop() {
        playing = false;
        if (fade != null) fade.cancel();
        for (MediaPlayer player : players.values()) player.release();
        players.clear();
        volumes.clear();
    }

    /**
     * Lowers every sound to silence over the duration, then stops and releases them.
     */
    public void fadeOut(long duration) {
        if (fade != null) fade.cancel();
        fade = new CountdownTimer(1f, duration, new CountdownTimer.TickListener() {
            @Override
            public void onTick(float progress) {
                for (Map.Entry<Integer, MediaPlayer> entry : players.entrySet()) {
                    // Scales the stored volume without changing it: a volume of 80 at progress 0.5
                    // plays at 0.4.
                    float volume = volumes.get(entry.getKey()) / 100f * progress;
                    entry.getValue().setVolume(volume, volume);
                }
            }

            @Override
            public void onFinish() {
                // stop releases and clears every player, so play has nothing to start until sounds
                // are set again.
                stop();
            }
        });
    }
}
