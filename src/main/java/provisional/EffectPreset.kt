// PROVISIONAL (owner: sound)
package app.sounds

enum class EffectPreset(val id: Int, val isPremium: Boolean) {
    PERFECT_STORM(0, false), RAIN_ON_WINDOW(1, false), RAIN_ON_LEAVES(2, false), LIGHT_RAIN(3, false),
    RAIN_ON_LAKE(4, true), RAIN_ON_ROOF(5, false), RAIN_ON_SIDEWALK(6, true), CALM_BEACH(7, false),
    PEACEFUL_WATER(8, true), RAIN_ON_TENT(9, false), OCEAN_RAIN(10, true), RAINY_EVENING(11, false),
    THUNDERSTORM(12, true), RAIN_FOREST(13, false), WINDCHIMES(14, true), CARRIAGE_IN_THE_RAIN(15, true),
    RAINY_FOREST_WALK(16, true), CHOPPING_WOOD(17, true)
}
