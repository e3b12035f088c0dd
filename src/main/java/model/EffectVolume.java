/*
 * Pairs a SoundItem with a volume that can change later; PresetData keeps a list of these and
 * saves each one as the item's id plus its volume.
 */
package model;

import app.sounds.SoundItem;

public class EffectVolume {

    private final SoundItem soundItem;
    private int volume;

    public EffectVolume(SoundItem soundItem, int volume) {
        this.soundItem = soundItem;
        this.volume = volume;
    }

    public SoundItem getSoundItem() {
        return soundItem;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
