// PROVISIONAL (owner: sdk)
package app.support

import android.content.Context

object IvoryBootstrap {
    @JvmStatic fun loadConfig(context: Context) {}
    @JvmStatic fun whenInitialized(onCompletion: () -> Unit) = onCompletion()
    fun isInitialized(): Boolean = true
    fun emitEvent(event: String) {}
}
