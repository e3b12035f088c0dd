/*
 * Contract for the effects layer: picking a preset, changing its main volume and added effects,
 * and controlling playback. As a SoundsProvider it also hands the selected preset's sounds to
 * playback.
 */
package net.syvovel.relaxsounds.modules;

import java.util.List;

import model.EffectVolume;
import model.PresetConfig;
import app.sounds.SoundItem;

public interface EffectsModule extends PlaybackModule.SoundsProvider {

    void selectPresetById(int presetId);

    void setGlobalVolume(int volume);

    void addEffect(EffectVolume effectVolume);

    void updateEffectVolume(EffectVolume effectVolume);

    void removeEffect(SoundItem sound);

    boolean isPlaying();

    void pause();

    void play();

    String getPresetName();

    void addListener(EffectsListener listener);

    void removeListener(EffectsListener listener);

    void clearSelection();

    List<PresetConfig> getPresets();

    PresetConfig getSelectedPreset();

    /**
     * Listeners are told after an effect is added, removed or has its volume changed.
     */
    interface EffectsListener {
        void onEffectChanged(EffectVolume effectVolume);

        void onEffectRemoved(SoundItem sound);

        void onEffectVolumeChanged(SoundItem sound, int volume);
    }
}
