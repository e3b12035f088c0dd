/*
 * Contract for the playback layer: a set of SceneSounds with per-sound volume, a play or pause
 * state and start or stop listeners. SoundsProvider is the side EffectsModule implements to supply
 * the selected preset's sounds.
 */
package net.syvovel.relaxsounds.modules;

import java.util.List;
import java.util.Set;

import model.SceneSound;
import app.sounds.SoundEffect;

public interface PlaybackModule {

    void addSound(SceneSound sound);

    void removeSound(SceneSound sound);

    /**
     * Volume is addressed by SoundEffect rather than by a SceneSound.
     */
    void setSoundVolume(SoundEffect sound, int volume);

    Set<SceneSound> getSounds();

    boolean isPlaying();

    void pause();

    void play();

    void clearSounds();

    void addListener(PlaybackListener listener);

    interface SoundsProvider {
        List<SceneSound> getSoundsList();
    }

    interface PlaybackListener {
        void onPlaybackStarted();

        void onPlaybackStopped();
    }

    interface PlaybackStopListener {
        /**
         * Callback for a request to stop playback, kept apart from the start and stop listener.
         */
        void onStopRequested();
    }
}
