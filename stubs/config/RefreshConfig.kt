// Stand-in for the maker's Trumpet cross-promo SDK remote setting: hours between content refreshes.
package config

object RefreshConfig {
    fun refreshIntervalHours(): Int = 6
}
