// PROVISIONAL (owner: sdk)
package flags

object FeatureFlags {
    fun whenReady(callback: Runnable) = callback.run()
    fun load() {}
    fun getConfigUrl(): String = ""
}
