/*
 * Lists the individual sounds. Each constant ties a numeric id to a SoundEffect and three
 * drawables for the normal, pressed and gray states, plus a premium flag. findById turns a stored
 * id back into its constant. isPremium combines the flag with the ads-disabled state read from
 * AdsManager, so the answer can change at runtime while the constants stay fixed.
 */
package app.sounds;

import androidx.annotation.DrawableRes;

import ads.AdsManager;
import net.syvovel.watersounds.R;

public enum SoundItem {
    PIANO_1(1, SoundEffect.EFFECT_PIANO, R.drawable.ic_piano_normal, R.drawable.ic_piano_pressed, R.drawable.ic_piano_gray_1),
    PIANO_2(2, SoundEffect.EFFECT_PIANO_2, R.drawable.ic_piano_normal, R.drawable.ic_piano_pressed, R.drawable.ic_piano_gray_2),
    PIANO_3(3, SoundEffect.EFFECT_PIANO_3, R.drawable.ic_piano_normal, R.drawable.ic_piano_pressed, R.drawable.ic_piano_gray_3),
    LYRE(4, SoundEffect.EFFECT_LYRE, R.drawable.ic_lyre_normal, R.drawable.ic_lyre_pressed, R.drawable.ic_lyre_gray),
    FIRE(5, SoundEffect.EFFECT_FIRE, R.drawable.ic_fireplace_normal, R.drawable.ic_fireplace_pressed, R.drawable.ic_fireplace_gray),
    BIRDS(6, SoundEffect.EFFECT_BIRDS, R.drawable.ic_bird_normal, R.drawable.ic_bird_pressed, R.drawable.ic_bird_gray),
    SEAGULLS(7, SoundEffect.EFFECT_SEAGULLS, R.drawable.ic_sea_gulls_normal, R.drawable.ic_sea_gulls_pressed, R.drawable.ic_sea_gulls_gray),
    FROGS(8, SoundEffect.EFFECT_FROGS, R.drawable.ic_frogs_normal, R.drawable.ic_frogs_pressed, R.drawable.ic_frogs_gray),
    THUNDERS_LIGHT(9, SoundEffect.EFFECT_THUNDERS_LIGHT, R.drawable.ic_storm_normal, R.drawable.ic_storm_pressed, R.drawable.ic_storm_gray),
    THUNDERS_MEDIUM(10, SoundEffect.EFFECT_THUNDERS_MEDIUM, R.drawable.ic_storm_medium_normal, R.drawable.ic_storm_medium_pressed, R.drawable.ic_storm_medium_gray),
    THUNDERS_HEAVY(11, SoundEffect.EFFECT_THUNDERS_HEAVY, R.drawable.ic_storm_strong_normal, R.drawable.ic_storm_strong_pressed, R.drawable.ic_storm_strong_gray),
    RAIN_NORMAL(12, SoundEffect.MAIN_PERFECT_STORM, R.drawable.ic_rain_normal, R.drawable.ic_rain_pressed, R.drawable.ic_rain_gray),
    RAIN_ON_WINDOW(13, SoundEffect.MAIN_RAIN_ON_WINDOW, R.drawable.ic_rain_on_window_normal, R.drawable.ic_rain_on_window_pressed, R.drawable.ic_rain_on_window_gray),
    RAIN_ON_ROOF(14, SoundEffect.MAIN_RAIN_ON_ROOF, R.drawable.ic_rain_on_roof_normal, R.drawable.ic_rain_on_roof_pressed, R.drawable.ic_rain_on_roof_gray),
    RAIN_ON_LEAVES(15, SoundEffect.MAIN_RAIN_ON_LEAVES, R.drawable.ic_rain_on_leaves_normal, R.drawable.ic_rain_on_leaves_pressed, R.drawable.ic_rain_on_leaves_gray),
    OCEAN(16, SoundEffect.MAIN_CALM_BEACH, R.drawable.ic_waves_normal, R.drawable.ic_waves_pressed, R.drawable.ic_waves_gray),
    WATER(17, SoundEffect.MAIN_PEACEFUL_WATER, R.drawable.ic_water_normal, R.drawable.ic_water_pressed, R.drawable.ic_water_gray),
    WIND(18, SoundEffect.EFFECT_WIND, R.drawable.ic_wind_normal, R.drawable.ic_wind_pressed, R.drawable.ic_wind_gray),
    GUITAR(19, SoundEffect.EFFECT_GUITAR, R.drawable.ic_guitar_normal, R.drawable.ic_guitar_pressed, R.drawable.ic_guitar_gray),
    STONES(20, SoundEffect.EFFECT_STONES, R.drawable.ic_stones_normal, R.drawable.ic_stones_pressed, R.drawable.ic_stones_gray),
    /**
     * From here on, the same drawable is passed for all three states, so these icons look the same
     * whether normal, pressed or gray.
     */
    RAIN_FOREST(21, SoundEffect.RAIN_FOREST, R.drawable.ic_rain_forest_normal, R.drawable.ic_rain_forest_normal, R.drawable.ic_rain_forest_normal),
    WINDCHIMES(22, SoundEffect.WINDCHIMES, R.drawable.ic_windchimes_normal, R.drawable.ic_windchimes_normal, R.drawable.ic_windchimes_normal),
    /**
     * Passing the sixth argument as true marks an item premium. Four constants do so:
     * CARRIAGE_IN_THE_RAIN, CHOPPING_WOOD, CRICKETS and FLUTE.
     */
    CARRIAGE_IN_THE_RAIN(23, SoundEffect.CARRIAGE_IN_THE_RAIN, R.drawable.ic_carriage_normal, R.drawable.ic_carriage_normal, R.drawable.ic_carriage_normal, true),
    RAINY_FOREST_WALK(24, SoundEffect.RAINY_FOREST_WALK, R.drawable.ic_rainy_forest_normal, R.drawable.ic_rainy_forest_normal, R.drawable.ic_rainy_forest_normal),
    CHOPPING_WOOD(25, SoundEffect.CHOPPING_WOOD, R.drawable.ic_chopping_normal, R.drawable.ic_chopping_normal, R.drawable.ic_chopping_normal, true),
    CRICKETS(26, SoundEffect.MAIN_NIGHT, R.drawable.ic_cricket_rain_normal, R.drawable.ic_cricket_rain_normal, R.drawable.ic_cricket_rain_normal, true),
    FLUTE(27, SoundEffect.EFFECT_FLUTE, R.drawable.ic_flute_rain_normal, R.drawable.ic_flute_rain_normal, R.drawable.ic_flute_rain_normal, true),
    ;

    /**
     * Ids run 1 to 27 without gaps and happen to equal ordinal plus one. findById matches on this
     * field, not on the ordinal, so reordering constants keeps stored ids valid only if each id is
     * left unchanged. A new id must not repeat an existing one, because findById returns the first
     * match in declaration order.
     */
    private int id;
    private SoundEffect effect;
    private int normalRes;
    private int pressedRes;
    private int grayRes;
    private boolean premium;

    /**
     * Delegates with premium false, so every item built with five arguments is free.
     */
    SoundItem(int id, SoundEffect effect, int normalRes, int pressedRes, int grayRes) {
        this(id, effect, normalRes, pressedRes, grayRes, false);
    }

    SoundItem(int id, SoundEffect effect, int normalRes, int pressedRes, int grayRes, boolean premium) {
        this.id = id;
        this.effect = effect;
        this.normalRes = normalRes;
        this.pressedRes = pressedRes;
        this.grayRes = grayRes;
        this.premium = premium;
    }

    @DrawableRes
    public int getGrayRes() {
        return grayRes;
    }

    @DrawableRes
    public int getNormalRes() {
        return normalRes;
    }

    @DrawableRes
    public int getPressedRes() {
        return pressedRes;
    }

    public int getId() {
        return id;
    }

    public SoundEffect getEffect() {
        return effect;
    }

    /**
     * Does a linear scan over values(), which yields a fresh array on each call. An id with no
     * match, such as 0 or 28, returns null, and callers must handle that.
     */
    public static SoundItem findById(int id) {
        for (SoundItem item : values()) {
            if (item.getId() == id) return item;
        }

        return null;
    }

    /**
     * Worked cases: FLUTE returns true while isAdsDisabled() is false, and false once it is true.
     * An item built with premium false returns false either way, and AdsManager is then not
     * consulted because of the short-circuit.
     */
    public boolean isPremium() {
        return premium && !AdsManager.INSTANCE.isAdsDisabled();
    }
}
