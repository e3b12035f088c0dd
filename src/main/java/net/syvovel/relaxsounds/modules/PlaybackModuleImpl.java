/*
 * Keeps the sounds in a set where a SceneSound is identified only by its SoundEffect, so each
 * effect appears once. Every change updates the set first and then goes to the bound service. The
 * service is null until the binding connects, so changes made before then exist only in the set.
 * The playing flag and the single listener are updated here and are not read back from the
 * service.
 */
package net.syvovel.relaxsounds.modules;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import java.util.LinkedHashSet;
import java.util.Set;

import model.SceneSound;
import app.sounds.SoundEffect;

/**
 * Holds the current sounds and drives SoundService: play starts it, the other changes reach its
 * player through the binder. It starts with the sounds of the preset selected last time.
 */
class PlaybackModuleImpl implements PlaybackModule {

    /**
     * Fade length passed to the service when clearSounds stops playback.
     */
    private static final long FADE_DURATION = 500L;

    private final Context context;
    private final Set<SceneSound> sounds = new LinkedHashSet<>();
    // One listener at a time; addListener(null) detaches it.
    private PlaybackListener listener;
    private SoundService service;
    private boolean playing;

    PlaybackModuleImpl(Context context, SoundsProvider soundsProvider) {
        // Keeps the application context, so binding and starting the service do not tie this
        // object to an activity's lifetime.
        this.context = context.getApplicationContext();
        sounds.addAll(soundsProvider.getSoundsList());
        // BIND_AUTO_CREATE creates the service as soon as it is bound, even before play starts it.
        this.context.bindService(new Intent(this.context, SoundService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                if (binder instanceof SoundService.SoundBinder) {
                    service = ((SoundService.SoundBinder) binder).getService();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void addSound(SceneSound sound) {
        // Removing first matters: add alone would keep the old entry, which is equal by effect,
        // along with its old volume. Removing and then adding puts this instance and its volume at
        // the end of the order.
        sounds.remove(sound);
        sounds.add(sound);
        if (service != null) service.applySoundVolume(sound.getSound(), sound.getVolume());
    }

    @Override
    public void removeSound(SceneSound sound) {
        sounds.remove(sound);
        if (service != null) service.removeSound(sound.getSound());
    }

    @Override
    public void setSoundVolume(SoundEffect sound, int volume) {
        // Updates the held instance for that effect; when nothing matches, only the service is
        // told.
        for (SceneSound s : sounds) {
            if (s.getSound() == sound) s.setVolume(volume);
        }
        if (service != null) service.applySoundVolumeById(sound, volume);
    }

    @Override
    public Set<SceneSound> getSounds() {
        // Returns the live set, not a copy, so callers see later changes and their own changes
        // affect it.
        return sounds;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void pause() {
        playing = false;
        if (service != null) service.pause();
        if (listener != null) listener.onPlaybackStopped();
    }

    @Override
    public void play() {
        playing = true;
        // startForegroundService is required on API 26+ to start a service from the background;
        // ContextCompat uses startService on older versions.
        ContextCompat.startForegroundService(context, new Intent(context, SoundService.class));
        if (listener != null) listener.onPlaybackStarted();
    }

    /**
     * Also stops the service; the next play builds a new player from the sounds added meanwhile.
     */
    @Override
    public void clearSounds() {
        sounds.clear();
        playing = false;
        if (service != null) service.stopPlayback(FADE_DURATION);
        if (listener != null) listener.onPlaybackStopped();
    }

    @Override
    public void addListener(PlaybackListener listener) {
        this.listener = listener;
    }
}
