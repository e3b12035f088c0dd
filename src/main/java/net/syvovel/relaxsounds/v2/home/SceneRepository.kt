/*
 * Holds the fixed catalogue of scenes, each tying a title string and a background image to the
 * sound preset it plays. Premium status is not stored but read from that preset.
 */
package net.syvovel.relaxsounds.v2.home

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import net.syvovel.watersounds.R
import app.sounds.EffectPreset

object SceneRepository {
  /**
   * Eighteen entries in a fixed order; some titles and images are named differently from their
   * preset, such as evening_lake with RAIN_ON_LAKE and rainy_evening with bg_fireplace.
   */
  val scenes = listOf(
    Scene(R.string.perfect_storm, R.drawable.bg_perfect_storm, EffectPreset.PERFECT_STORM),
    Scene(R.string.rain_on_window, R.drawable.bg_rain_on_window, EffectPreset.RAIN_ON_WINDOW),
    Scene(R.string.rain_on_leaves, R.drawable.bg_leaves, EffectPreset.RAIN_ON_LEAVES),
    Scene(R.string.light_rain, R.drawable.bg_beginning_of_the_rain, EffectPreset.LIGHT_RAIN),
    Scene(R.string.evening_lake, R.drawable.bg_lake, EffectPreset.RAIN_ON_LAKE),
    Scene(R.string.rain_on_roof, R.drawable.bg_rain_on_roof, EffectPreset.RAIN_ON_ROOF),
    Scene(R.string.rain_on_sidewalk, R.drawable.bg_rain_on_sidewalk, EffectPreset.RAIN_ON_SIDEWALK),
    Scene(R.string.calm_beach, R.drawable.bg_calm_beach, EffectPreset.CALM_BEACH),
    Scene(R.string.peaceful_water, R.drawable.bg_peaceful_water, EffectPreset.PEACEFUL_WATER),
    Scene(R.string.rain_on_tent, R.drawable.bg_rain_on_tent, EffectPreset.RAIN_ON_TENT),
    Scene(R.string.ocean_rain, R.drawable.bg_ocean_rain, EffectPreset.OCEAN_RAIN),
    Scene(R.string.rainy_evening, R.drawable.bg_fireplace, EffectPreset.RAINY_EVENING),
    Scene(R.string.thunderstorm, R.drawable.bg_thunderstorm, EffectPreset.THUNDERSTORM),
    Scene(R.string.rain_forest, R.drawable.bg_rainforest, EffectPreset.RAIN_FOREST),
    Scene(R.string.windchimes, R.drawable.bg_windchimes, EffectPreset.WINDCHIMES),
    Scene(R.string.carriage_in_the_rain, R.drawable.bg_carriage_rain, EffectPreset.CARRIAGE_IN_THE_RAIN),
    Scene(R.string.rainy_forest_walk, R.drawable.bg_rainy_forest_walk, EffectPreset.RAINY_FOREST_WALK),
    Scene(R.string.chopping_wood, R.drawable.bg_chopping_wood, EffectPreset.CHOPPING_WOOD)
  )

  /**
   * Annotating both the field and the parameter lets resource-type lint checks cover both the
   * constructor and the property.
   */
  data class Scene(@field:StringRes @param:StringRes val title: Int, @field:DrawableRes @param:DrawableRes val image: Int, val scene: EffectPreset) {
    // Declared in the body, so the data-class equals, hashCode and copy ignore it; it is read from
    // the preset on each access.
    val isPremium: Boolean
      get() = scene.isPremium
  }
}
