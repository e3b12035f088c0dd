/*
 * Keeps one PresetConfig per EffectPreset value and tracks which one is selected. Each preset is
 * loaded from saved JSON or, failing that, built from the enum defaults plus per-effect saved
 * volumes. Selecting a preset saves its id, rebuilds the playback module's sound set from that
 * preset and starts playback. Effect edits follow one path: change the preset data, mirror the
 * change into playback, notify listeners, then save the preset JSON. Playback is always looked up
 * through ModuleManager, so the manager must already be installed.
 */
package net.syvovel.relaxsounds.modules;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.AnalyticsEvent;
import model.EffectVolume;
import model.JsonParser;
import model.PresetConfig;
import model.PresetData;
import model.SceneSound;
import app.sounds.AppConfig;
import app.sounds.EffectPreset;
import app.sounds.SoundEffect;
import app.sounds.SoundItem;
import app.sounds.SoundTheme;
import app.support.Analytics;
import app.support.Preferences;
import kotlin.Triple;

public class EffectsModuleImpl implements EffectsModule {

    //Presets config containing data for saving into preferences
    private List<PresetConfig> presets = new ArrayList<>();
    /**
     * An ArrayList, so adding a listener twice notifies it twice and remove drops only the first
     * occurrence.
     */
    private List<EffectsListener> listeners = new ArrayList<>();
    /**
     * Stays null until a preset matches the saved id, and becomes null again after clearSelection;
     * addEffect, removeEffect and setGlobalVolume dereference it without checking.
     */
    private PresetConfig selectedPreset;

    public EffectsModuleImpl(Context context) {

        // If the saved id matches no preset id, for example after clearSelection stored -1,
        // nothing is selected after construction.
        int selectedPresetId = loadSelectedPresetId();
        // Configs are added in EffectPreset declaration order, which is the order getPresets
        // returns.
        for (EffectPreset preset : EffectPreset.values()) {
            SoundTheme theme = preset.getTheme();
            PresetData data =
                    loadPreset(preset, AppConfig.getInstance().areZeroVolumesAllowed());

            PresetConfig config = new PresetConfig(preset, data, theme);
            presets.add(config);
            if (preset.getId() == selectedPresetId) {
                selectedPreset = config;
            }
        }
    }

    private PresetData buildPresetFromDefaults(EffectPreset preset,
                                               boolean allowOffEffects) {
        // The preset's main sound and its volume come straight from the enum.
        SoundEffect sound = preset.getSound();
        int volume = preset.getVolume();

        SceneSound sceneSound = new SceneSound(sound, volume);
        List<EffectVolume> effects = new ArrayList<>();

        for (Triple<SoundItem, Integer, String> triple : preset.getEffects()) {
            SoundItem effect = triple.getFirst();
            int effectVolume = triple.getSecond();
            String keyName = triple.getThird();

            // -1 marks "nothing saved". Example: default 40 with a saved 0 and allowOffEffects
            // false drops the effect; a saved -1 keeps 40.
            Integer loadedVolume = Preferences.get(new Preferences.PreferenceKey<>(keyName, Integer.class, -1));
            if (loadedVolume != -1) effectVolume = loadedVolume;

            //skip muted effects unless they are allowed
            if (effectVolume == 0 && !allowOffEffects) continue;
            effects.add(new EffectVolume(effect, effectVolume));
        }
        return new PresetData(sceneSound, effects);
    }

    private PresetData loadPreset(EffectPreset preset, boolean zeroVolumesAllowed) {
        // Saved JSON wins; defaults are built only when loadJson returns null.
        PresetData loaded = Preferences.loadJson(preset.getPreferenceKey(), new JsonParser<PresetData>() {

            @Override
            public PresetData parse(JSONObject json) throws JSONException {
                return new PresetData(json);
            }
        });
        return loaded != null ? loaded : buildPresetFromDefaults(preset, zeroVolumesAllowed);
    }

    private void notifyEffectAdded(EffectVolume effectVolume) {
        for (EffectsListener l : listeners) {
            l.onEffectChanged(effectVolume);
        }
    }

    private void notifyEffectRemoved(SoundItem sound) {
        for (EffectsListener l : listeners) {
            l.onEffectRemoved(sound);
        }
    }

    private void notifyVolumeChanged(SoundItem sound, int volume) {
        for (EffectsListener l : listeners) {
            l.onEffectVolumeChanged(sound, volume);
        }
    }

    private void persistSelection() {
        // Requires a selected preset; the whole preset data is written under that preset's own
        // key.
        PresetData presetData = selectedPreset.getData();
        EffectPreset presetType = selectedPreset.getPreset();
        try {
            Preferences.saveJson(presetType.getPreferenceKey(), presetData);
        } catch (Exception e) {
            // Save failures are reported to analytics instead of thrown, so what is in memory and
            // playing can differ from what is stored.
            Analytics.logException(e);
        }
    }

    /*Interface implementation section */
    @Override
    public void updateEffectVolume(EffectVolume effectVolume) {
        SoundItem sound = effectVolume.getSoundItem();
        int volume = effectVolume.getVolume();
        // This is the only edit method that checks for a selection; with none, the call does
        // nothing at all.
        if (selectedPreset != null && selectedPreset.getData() != null) {
            selectedPreset.getData().setEffectVolume(sound, volume);
            // Playback is addressed by the SoundEffect behind the item, not by the item itself.
            getPlaybackModule().setSoundVolume(sound.getEffect(), volume);
            notifyVolumeChanged(sound, volume);
            persistSelection();
        }
    }

    @Override
    public List<SceneSound> getSoundsList() {
        if (selectedPreset != null) {
            return selectedPreset.getData().getSounds();
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public String getPresetName() {
        if (selectedPreset != null) return selectedPreset.getPreset().name();
        else return "NOT_SET";
    }

    @Override
    public void addEffect(EffectVolume effectVolume) {
        // Order is data, playback, listeners, save, analytics; an exception from playback stops
        // the later steps.
        selectedPreset.getData().addEffect(effectVolume);
        getPlaybackModule().addSound(new SceneSound(effectVolume.getSoundItem().getEffect(), effectVolume.getVolume()));
        notifyEffectAdded(effectVolume);
        persistSelection();
        Analytics.logEventWithParam(AnalyticsEvent.EFFECT_ADDED, getPresetName());
    }

    @Override
    public void removeEffect(SoundItem sound) {
        selectedPreset.getData().removeEffect(sound);
        // Playback is told to remove a SceneSound built from the item's effect with volume 0.
        getPlaybackModule().removeSound(new SceneSound(sound.getEffect(), 0));
        notifyEffectRemoved(sound);
        persistSelection();
        Analytics.logEventWithText(AnalyticsEvent.EFFECT_REMOVED, getPresetName(), sound.name());
    }

    @Override
    public void setGlobalVolume(int volume) {
        // Changes the main sound's volume only; effect volumes stay as they are.
        selectedPreset.getData().setVolume(volume);
        SceneSound sceneSound = selectedPreset.getData().getMainSound();
        getPlaybackModule().setSoundVolume(sceneSound.getSound(), volume);
        persistSelection();
    }

    @Override
    public void clearSelection() {
        // Saving -1 means the next construction starts with no selection; sounds are cleared from
        // playback, but pause is not called here.
        selectedPreset = null;
        saveSelectedPresetId(-1);
        getPlaybackModule().clearSounds();
    }

    @Override
    public void selectPresetById(int presetId) {
        // The first preset with a matching id wins; an unknown id leaves the selection untouched.
        for (PresetConfig config : presets) {
            EffectPreset ep = config.getPreset();
            if (ep.getId() == presetId) {
                selectPreset(config);
                break;
            }
        }
    }

    public void selectPreset(PresetConfig presetConfig) {
        // Selecting the preset that is already playing does nothing. Example: A is playing and A
        // is selected again, so nothing changes; if A is paused, its sounds are cleared, re-added
        // and played.
        if (selectedPreset != presetConfig || !getPlaybackModule().isPlaying()) {
            selectedPreset = presetConfig;
            saveSelectedPresetId(selectedPreset.getPreset().getId());

            PlaybackModule playbackModule = getPlaybackModule();

            // Clearing first keeps the previous preset's sounds out of the new mix.
            playbackModule.clearSounds();
            for (SceneSound sound : presetConfig.getData().getSounds())
                playbackModule.addSound(sound);

            playbackModule.play();
        }
    }

    /**
     * Returns an instance of {@link PlaybackModule}
     */
    private PlaybackModule getPlaybackModule() {
        return ModuleManager.getInstance().getPlayback();
    }

    private int loadSelectedPresetId() {
        return Preferences.get(Preferences.SELECTED_PRESET);
    }

    private void saveSelectedPresetId(int id) {
        Preferences.set(Preferences.SELECTED_PRESET, id);
    }

    @Override
    public void removeListener(EffectsListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addListener(EffectsListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean isPlaying() {
        // Reports false with no selection even if the playback module itself is playing.
        return selectedPreset != null && getPlaybackModule().isPlaying();
    }

    @Override
    public void pause() {
        getPlaybackModule().pause();
    }

    @Override
    public void play() {
        getPlaybackModule().play();
    }

    @Override
    public List<PresetConfig> getPresets() {
        // Returns the internal list, so callers that change it change the module's presets.
        return presets;
    }

    @Override
    public PresetConfig getSelectedPreset() {
        return selectedPreset;
    }
}
