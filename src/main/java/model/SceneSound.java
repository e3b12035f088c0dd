package model;

import app.sounds.SoundEffect;

/**
 * A sound with its volume. Two instances are equal when they hold the same SoundEffect, whatever
 * their volumes.
 */
public class SceneSound {

    private final SoundEffect sound;
    private int volume;

    public SceneSound(SoundEffect sound, int volume) {
        this.sound = sound;
        this.volume = volume;
    }

    public SoundEffect getSound() {
        return sound;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SceneSound && ((SceneSound) o).sound == sound;
    }

    @Override
    public int hashCode() {
        return sound.hashCode();
    }
}
