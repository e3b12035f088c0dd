/*
 * Holds a preset together with its mix and theme in final fields; the PresetData it returns is the
 * same mutable object, so changes made to it show here too.
 */
package model;

import app.sounds.EffectPreset;
import app.sounds.SoundTheme;

public class PresetConfig {

    private final EffectPreset preset;
    private final PresetData data;
    private final SoundTheme theme;

    public PresetConfig(EffectPreset preset, PresetData data, SoundTheme theme) {
        this.preset = preset;
        this.data = data;
        this.theme = theme;
    }

    public EffectPreset getPreset() {
        return preset;
    }

    public PresetData getData() {
        return data;
    }

    public SoundTheme getTheme() {
        return theme;
    }
}
