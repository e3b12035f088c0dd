/*
 * Defines the visual themes for the sound screens. Each constant pairs a string name with a
 * primary and an accent colour and with background, circle and gradient drawables. The colours are
 * written as hex strings and turned into packed colour ints once in the constructor with
 * Color.parseColor. A malformed string would therefore throw while the enum class initializes, not
 * when a getter is called.
 */
package app.sounds;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import net.syvovel.watersounds.R;

public enum SoundTheme {

    /**
     * A six-digit "#RRGGBB" string gets full alpha from parseColor, so "#293f47" is stored as
     * 0xFF293F47. In every constant the primary string is the dark shade (first hex digit 1 to 5)
     * and the accent is the light one (first digit 8 or above).
     */
    PERFECT_STORM(R.string.perfect_storm, "#293f47", "#b0d9e8", R.drawable.bg_perfect_storm, R.drawable.circle_perfect_storm, R.drawable.gradient_sound_blue),
    RAIN_ON_WINDOW(R.string.rain_on_window, "#2e4541", "#b2e0d8", R.drawable.bg_rain_on_window, R.drawable.circle_rain_on_window, R.drawable.gradient_sound_blue),
    RAIN_ON_LEAVES(R.string.rain_on_leaves, "#36513c", "#bce7c6", R.drawable.bg_leaves, R.drawable.circle_leaves, R.drawable.gradient_sound_green),
    LIGHT_RAIN(R.string.light_rain, "#3c532b", "#d0e9bd", R.drawable.bg_beginning_of_the_rain, R.drawable.circle_begging_of_the_rain, R.drawable.gradient_sound_green),
    RAIN_ON_LAKE(R.string.evening_lake, "#444938", "#eaedce", R.drawable.bg_lake, R.drawable.circle_lake, R.drawable.gradient_sound_grey),
    RAIN_ON_ROOF(R.string.rain_on_roof, "#524635", "#f0e6d7", R.drawable.bg_rain_on_roof, R.drawable.circle_rain_on_roof, R.drawable.gradient_sound_grey),
    RAIN_ON_SIDEWALK(R.string.rain_on_sidewalk, "#524a3b", "#ede1cc", R.drawable.bg_rain_on_sidewalk, R.drawable.circle_sidewalk, R.drawable.gradient_sound_red),
    CALM_BEACH(R.string.calm_beach, "#4e4536", "#e7dac5", R.drawable.bg_calm_beach, R.drawable.circle_beach, R.drawable.gradient_sound_purple),
    PEACEFUL_WATER(R.string.peaceful_water, "#2d405c", "#cadcf8", R.drawable.bg_peaceful_water, R.drawable.circle_peaceful_water, R.drawable.gradient_sound_purple),
    RAIN_ON_TENT(R.string.rain_on_tent, "#293748", "#b4cce6", R.drawable.bg_rain_on_tent, R.drawable.circle_rain_on_tent, R.drawable.gradient_sound_purple),
    OCEAN_RAIN(R.string.ocean_rain, "#23343e", "#aac2dd", R.drawable.bg_ocean_rain, R.drawable.circle_ocean_storm, R.drawable.gradient_sound_grey),
    /**
     * Colour pairs are shared, for example by RAINY_EVENING and RAIN_FOREST, and by OCEAN_RAIN and
     * WINDCHIMES. A colour value therefore does not identify a single theme. Only five gradient
     * drawables are used: blue, green, grey, red and purple.
     */
    RAINY_EVENING(R.string.rainy_evening, "#222d33", "#99b2cf", R.drawable.bg_fireplace, R.drawable.circle_fireplace, R.drawable.gradient_sound_red),
    THUNDERSTORM(R.string.thunderstorm, "#1d1e20", "#869eba", R.drawable.bg_thunderstorm, R.drawable.circle_thunderstorm, R.drawable.gradient_sound_purple),
    RAIN_FOREST(R.string.rain_forest, "#222d33", "#99b2cf", R.drawable.bg_rainforest, R.drawable.circle_rainforest, R.drawable.gradient_sound_green),
    WINDCHIMES(R.string.windchimes, "#23343e", "#aac2dd", R.drawable.bg_windchimes, R.drawable.circle_windchimes, R.drawable.gradient_sound_purple),
    CARRIAGE_IN_THE_RAIN(R.string.carriage_in_the_rain, "#293748", "#b4cce6", R.drawable.bg_carriage_rain, R.drawable.circle_carriage, R.drawable.gradient_sound_red),
    RAINY_FOREST_WALK(R.string.rainy_forest_walk, "#2d405c", "#cadcf8", R.drawable.bg_rainy_forest_walk, R.drawable.circle_rainy_walk, R.drawable.gradient_sound_grey),
    CHOPPING_WOOD(R.string.chopping_wood, "#4e4536", "#e7dac5", R.drawable.bg_chopping_wood, R.drawable.circle_chopping, R.drawable.gradient_sound_red);

    private final int nameRes;
    private final int backgroundRes;
    private final int primaryColor;
    private final int accentColor;
    private final int circleRes;
    private final int gradientRes;

    /**
     * The arguments come in a different order from the field declarations, with the two colour
     * strings before the three drawables. The assignments below pair each field with its parameter
     * by name, so new constants must follow this parameter order.
     */
    SoundTheme(int nameRes, String primaryColor, String accentColor, @DrawableRes int backgroundRes, @DrawableRes int circleRes, @DrawableRes int gradientRes) {
        this.nameRes = nameRes;
        this.backgroundRes = backgroundRes;
        this.primaryColor = Color.parseColor(primaryColor);
        this.accentColor = Color.parseColor(accentColor);
        this.circleRes = circleRes;
        this.gradientRes = gradientRes;
    }

    @DrawableRes
    public int getBackgroundRes() {
        return backgroundRes;
    }

    /**
     * Returns the already parsed int, so no string parsing happens on each call.
     */
    @ColorInt
    public int getAccentColor() {
        return accentColor;
    }

    @DrawableRes
    public int getCircleRes() {
        return circleRes;
    }

    @ColorInt
    public int getPrimaryColor() {
        return primaryColor;
    }

    @DrawableRes
    public int getGradientRes() {
        return gradientRes;
    }

    @StringRes
    public int getNameRes() {
        return nameRes;
    }

}
