/*
 * Binds each playable loop to a numeric id and its raw audio resource, which code reads through
 * getResId to open the audio. Scene presets point at these constants for their main sound.
 */
package app.sounds;

import androidx.annotation.RawRes;

import net.syvovel.watersounds.R;

/**
 * The looped audio files, one res/raw resource each. The id is stable and unique.
 */
public enum SoundEffect {
    /**
     * Ids run 1 to 27 in declaration order: short effect loops first (1 to 15), then main
     * backgrounds (16 to 22), then scene-specific loops (23 to 27).
     */
    EFFECT_PIANO(1, R.raw.effect_piano),
    EFFECT_PIANO_2(2, R.raw.effect_piano_2),
    EFFECT_PIANO_3(3, R.raw.effect_piano_3),
    EFFECT_LYRE(4, R.raw.effect_lyre),
    EFFECT_FIRE(5, R.raw.effect_fire),
    EFFECT_BIRDS(6, R.raw.effect_birds),
    EFFECT_SEAGULLS(7, R.raw.effect_seagulls),
    EFFECT_FROGS(8, R.raw.effect_frogs),
    EFFECT_THUNDERS_LIGHT(9, R.raw.effect_thunders_light),
    EFFECT_THUNDERS_MEDIUM(10, R.raw.effect_thunders_medium),
    EFFECT_THUNDERS_HEAVY(11, R.raw.effect_thunders_heavy),
    EFFECT_WIND(12, R.raw.effect_wind),
    EFFECT_GUITAR(13, R.raw.effect_guitar),
    EFFECT_STONES(14, R.raw.effect_stones),
    EFFECT_FLUTE(15, R.raw.effect_flute),
    MAIN_PERFECT_STORM(16, R.raw.main_perfect_storm),
    MAIN_RAIN_ON_WINDOW(17, R.raw.main_rain_on_window),
    MAIN_RAIN_ON_ROOF(18, R.raw.main_rain_on_roof),
    MAIN_RAIN_ON_LEAVES(19, R.raw.main_rain_on_leaves),
    MAIN_CALM_BEACH(20, R.raw.main_calm_beach),
    MAIN_PEACEFUL_WATER(21, R.raw.main_peaceful_water),
    MAIN_NIGHT(22, R.raw.main_night),
    RAIN_FOREST(23, R.raw.rain_forest),
    WINDCHIMES(24, R.raw.windchimes),
    CARRIAGE_IN_THE_RAIN(25, R.raw.carriage_in_the_rain),
    RAINY_FOREST_WALK(26, R.raw.rainy_forest_walk),
    CHOPPING_WOOD(27, R.raw.chopping_wood);

    /**
     * id is set explicitly rather than taken from ordinal(), so reordering the constants leaves
     * each id unchanged as long as the constant keeps its number.
     */
    private final int id;
    private final int resId;

    SoundEffect(int id, @RawRes int resId) {
        this.id = id;
        this.resId = resId;
    }

    public int getId() {
        return id;
    }

    @RawRes
    public int getResId() {
        return resId;
    }
}
