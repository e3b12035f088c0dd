/*
 * The JSON form has "sound" (a SoundEffect name), "volume" and an "effects" array of objects with
 * "id" and "volume"; the JSON constructor and toJson read and write exactly these keys. Effects
 * are matched by SoundItem identity, and the main sound object is shared with the lists that
 * getSounds builds.
 */
package model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.sounds.SoundEffect;
import app.sounds.SoundItem;

/**
 * The mix of a preset: its main sound and the added effects, saved as JSON.
 */
public class PresetData {

    private final SceneSound mainSound;
    private final List<EffectVolume> effectVolumes;

    /**
     * Keeps the given list itself rather than a copy, so addEffect and removeEffect need a mutable
     * list and also change the caller's list.
     */
    public PresetData(SceneSound mainSound, List<EffectVolume> effectVolumes) {
        this.mainSound = mainSound;
        this.effectVolumes = effectVolumes;
    }

    public PresetData(JSONObject json) throws JSONException {
        // A missing key throws JSONException, and a name that is not a SoundEffect constant throws
        // IllegalArgumentException from valueOf.
        mainSound = new SceneSound(SoundEffect.valueOf(json.getString("sound")), json.getInt("volume"));
        effectVolumes = new ArrayList<>();
        JSONArray effects = json.getJSONArray("effects");
        for (int i = 0; i < effects.length(); i++) {
            JSONObject effect = effects.getJSONObject(i);
            effectVolumes.add(new EffectVolume(SoundItem.findById(effect.getInt("id")), effect.getInt("volume")));
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONArray effects = new JSONArray();
        for (EffectVolume effectVolume : effectVolumes) {
            effects.put(new JSONObject()
                    .put("id", effectVolume.getSoundItem().getId())
                    .put("volume", effectVolume.getVolume()));
        }
        return new JSONObject()
                .put("sound", mainSound.getSound().name())
                .put("volume", mainSound.getVolume())
                .put("effects", effects);
    }

    /**
     * The main sound first, then one SceneSound per effect.
     */
    public List<SceneSound> getSounds() {
        List<SceneSound> sounds = new ArrayList<>();
        // This is the same instance as mainSound, so changing its volume changes the preset; the
        // effect entries are new objects, so changing them does not.
        sounds.add(mainSound);
        for (EffectVolume effectVolume : effectVolumes) {
            sounds.add(new SceneSound(effectVolume.getSoundItem().getEffect(), effectVolume.getVolume()));
        }
        return sounds;
    }

    public SceneSound getMainSound() {
        return mainSound;
    }

    public List<EffectVolume> getEffectVolumes() {
        return effectVolumes;
    }

    public void setVolume(int volume) {
        mainSound.setVolume(volume);
    }

    public void setEffectVolume(SoundItem item, int volume) {
        for (EffectVolume effectVolume : effectVolumes) {
            // Items are compared by reference; every entry holding the item is updated, and an
            // item not in the list changes nothing.
            if (effectVolume.getSoundItem() == item) effectVolume.setVolume(volume);
        }
    }

    public void addEffect(EffectVolume effectVolume) {
        // There is no duplicate check, so adding an item twice gives two entries, and toJson saves
        // both.
        effectVolumes.add(effectVolume);
    }

    public void removeEffect(SoundItem item) {
        // The iterator's remove drops entries during the loop without a
        // ConcurrentModificationException, and it removes every entry for the item.
        Iterator<EffectVolume> iterator = effectVolumes.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getSoundItem() == item) iterator.remove();
        }
    }
}
