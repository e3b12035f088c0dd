// PROVISIONAL (owner: sdk)
package app.config

object FeatureFlags {
    fun promoEnabled(): Boolean = false
    fun newsfeedEnabled(): Boolean = false
    fun deeplinkEnabled(): Boolean = false
}
