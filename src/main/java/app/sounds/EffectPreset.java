/*
 * Defines the fixed set of scenes. Each scene pairs a theme, a looped main sound with its default
 * volume, a premium flag and a list of default effects. The constructor zips the parallel item and
 * volume arrays into that list and names a per-scene preference key for each effect's stored
 * volume. Callers read everything through plain getters; only isPremium consults another object,
 * the ads manager, at call time.
 */
package app.sounds;

import java.util.ArrayList;
import java.util.List;

import ads.AdsManager;
import kotlin.Triple;

/**
 * The scenes: a main looped sound with its default volume and a few default effects. The id is
 * what the screens pass as "scene_id".
 */
public enum EffectPreset {
    /**
     * Ids run 1 to 18 in declaration order. This constant's effect list becomes (THUNDERS_HEAVY,
     * 60, PERFECT_STORM_THUNDERS_HEAVY_volume) and (WIND, 40, PERFECT_STORM_WIND_volume).
     */
    PERFECT_STORM(1, SoundTheme.PERFECT_STORM, SoundEffect.MAIN_PERFECT_STORM, 80, false,
            new SoundItem[]{SoundItem.THUNDERS_HEAVY, SoundItem.WIND}, new int[]{60, 40}),
    RAIN_ON_WINDOW(2, SoundTheme.RAIN_ON_WINDOW, SoundEffect.MAIN_RAIN_ON_WINDOW, 80, false,
            new SoundItem[]{SoundItem.PIANO_1}, new int[]{40}),
    RAIN_ON_LEAVES(3, SoundTheme.RAIN_ON_LEAVES, SoundEffect.MAIN_RAIN_ON_LEAVES, 80, false,
            new SoundItem[]{SoundItem.BIRDS}, new int[]{30}),
    /**
     * A main sound can repeat across scenes: this one reuses MAIN_RAIN_ON_LEAVES from the previous
     * constant. So the sound does not identify a scene; the id does.
     */
    LIGHT_RAIN(4, SoundTheme.LIGHT_RAIN, SoundEffect.MAIN_RAIN_ON_LEAVES, 60, false,
            new SoundItem[]{SoundItem.THUNDERS_LIGHT, SoundItem.PIANO_2}, new int[]{30, 40}),
    RAIN_ON_LAKE(5, SoundTheme.RAIN_ON_LAKE, SoundEffect.MAIN_PEACEFUL_WATER, 80, false,
            new SoundItem[]{SoundItem.FROGS, SoundItem.RAIN_NORMAL}, new int[]{40, 50}),
    RAIN_ON_ROOF(6, SoundTheme.RAIN_ON_ROOF, SoundEffect.MAIN_RAIN_ON_ROOF, 80, false,
            new SoundItem[]{SoundItem.THUNDERS_LIGHT}, new int[]{30}),
    RAIN_ON_SIDEWALK(7, SoundTheme.RAIN_ON_SIDEWALK, SoundEffect.MAIN_RAIN_ON_WINDOW, 70, false,
            new SoundItem[]{SoundItem.PIANO_3}, new int[]{40}),
    CALM_BEACH(8, SoundTheme.CALM_BEACH, SoundEffect.MAIN_CALM_BEACH, 80, false,
            new SoundItem[]{SoundItem.SEAGULLS}, new int[]{40}),
    PEACEFUL_WATER(9, SoundTheme.PEACEFUL_WATER, SoundEffect.MAIN_PEACEFUL_WATER, 80, false,
            new SoundItem[]{SoundItem.LYRE}, new int[]{40}),
    RAIN_ON_TENT(10, SoundTheme.RAIN_ON_TENT, SoundEffect.MAIN_RAIN_ON_ROOF, 70, false,
            new SoundItem[]{SoundItem.WIND, SoundItem.GUITAR}, new int[]{30, 40}),
    OCEAN_RAIN(11, SoundTheme.OCEAN_RAIN, SoundEffect.MAIN_CALM_BEACH, 80, false,
            new SoundItem[]{SoundItem.RAIN_NORMAL, SoundItem.THUNDERS_MEDIUM}, new int[]{50, 30}),
    RAINY_EVENING(12, SoundTheme.RAINY_EVENING, SoundEffect.MAIN_RAIN_ON_WINDOW, 70, false,
            new SoundItem[]{SoundItem.FIRE}, new int[]{50}),
    THUNDERSTORM(13, SoundTheme.THUNDERSTORM, SoundEffect.MAIN_PERFECT_STORM, 80, false,
            new SoundItem[]{SoundItem.THUNDERS_MEDIUM, SoundItem.THUNDERS_HEAVY}, new int[]{60, 40}),
    RAIN_FOREST(14, SoundTheme.RAIN_FOREST, SoundEffect.RAIN_FOREST, 80, false,
            new SoundItem[]{SoundItem.BIRDS}, new int[]{30}),
    WINDCHIMES(15, SoundTheme.WINDCHIMES, SoundEffect.WINDCHIMES, 80, false,
            new SoundItem[]{SoundItem.WIND}, new int[]{30}),
    /**
     * One of only two constants flagged premium; the other is CHOPPING_WOOD.
     */
    CARRIAGE_IN_THE_RAIN(16, SoundTheme.CARRIAGE_IN_THE_RAIN, SoundEffect.CARRIAGE_IN_THE_RAIN, 80, true,
            new SoundItem[]{SoundItem.RAIN_ON_ROOF}, new int[]{40}),
    RAINY_FOREST_WALK(17, SoundTheme.RAINY_FOREST_WALK, SoundEffect.RAINY_FOREST_WALK, 80, false,
            new SoundItem[]{SoundItem.STONES}, new int[]{30}),
    CHOPPING_WOOD(18, SoundTheme.CHOPPING_WOOD, SoundEffect.CHOPPING_WOOD, 80, true,
            new SoundItem[]{SoundItem.FIRE}, new int[]{40});

    private final int id;
    private final SoundTheme theme;
    private final SoundEffect sound;
    private final int volume;
    private final boolean premium;
    /**
     * Each effect with its default volume and the preference key of a volume stored for it.
     */
    private final List<Triple<SoundItem, Integer, String>> effects = new ArrayList<>();

    /**
     * items and volumes are parallel arrays matched by index. volumes must be at least as long as
     * items, or the loop throws ArrayIndexOutOfBoundsException; any extra volumes are ignored.
     */
    EffectPreset(int id, SoundTheme theme, SoundEffect sound, int volume, boolean premium,
                 SoundItem[] items, int[] volumes) {
        this.id = id;
        this.theme = theme;
        this.sound = sound;
        this.volume = volume;
        this.premium = premium;
        // The key includes name(), so the same item in two scenes, such as BIRDS in RAIN_ON_LEAVES
        // and RAIN_FOREST, gets two separate stored volumes.
        for (int i = 0; i < items.length; i++) {
            effects.add(new Triple<>(items[i], volumes[i], name() + "_" + items[i].name() + "_volume"));
        }
    }

    public int getId() {
        return id;
    }

    public SoundTheme getTheme() {
        return theme;
    }

    public SoundEffect getSound() {
        return sound;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Hands out the enum's own list rather than a copy, so the same list is shared by every caller
     * for the life of the process.
     */
    public List<Triple<SoundItem, Integer, String>> getEffects() {
        return effects;
    }

    /**
     * For example, RAIN_ON_TENT gives preset_RAIN_ON_TENT. Renaming a constant changes this key
     * and its effect keys, so values stored under the old name are no longer found.
     */
    public String getPreferenceKey() {
        return "preset_" + name();
    }

    /**
     * Like SoundItem.isPremium, this only holds while ads are enabled.
     */
    public boolean isPremium() {
        // Evaluated on each call, so the result turns false as soon as the ads manager reports ads
        // disabled, while the premium field itself never changes.
        return premium && !AdsManager.INSTANCE.isAdsDisabled();
    }
}
